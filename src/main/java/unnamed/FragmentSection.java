package unnamed;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

/**
 * A section of a screen that its route fragment drives: the host hands on its view and its
 * resume, and the section reaches the host's context, fragment manager and main thread.
 */
public abstract class FragmentSection {

    public final BaseRouteFragment fragment;

    public FragmentSection(BaseRouteFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Called by the host once its view exists.
     */
    public void onViewCreated(View view) {
    }

    /**
     * Called by the host when its views are to show the section's state again.
     */
    public void onResume() {
    }

    public final boolean isAttached() {
        return fragment.isAdded();
    }

    public final Context getContext() {
        return fragment.getContext();
    }

    public final FragmentManager getFragmentManager() {
        return fragment.getFragmentManager();
    }

    public final void post(Runnable r) {
        fragment.postOnMain(r);
    }
}
