/*
 * Headless fragment that waits for the result of an unprotect request and then reports it. show
 * attaches it with its parameters, and once its activity is created it listens on SharedValueBus.
 * When the bus carries the request's id, it removes itself and shows a dialog with the number of
 * media items.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brirotix.sync.actions.mediaitems.UnprotectMediaItemsParams;
import androidx.fragment.app.FragmentManager;

public final class UnprotectMediaItemsFragment extends BaseRouteFragment {

    public static void show(FragmentManager fragmentManager, UnprotectMediaItemsParams params) {
        Bundle args = new Bundle();
        args.putParcelable("params", params);
        Fragment fragment = new UnprotectMediaItemsFragment();
        fragment.setArguments(args);
        // The fragment is added without a container, so it has no view and exists only to receive
        // the result.
        fragmentManager.beginTransaction().add(fragment, null).commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedValueBus.getInstance().bindTo(this, this::onUnprotectResult);
    }

    public final void onUnprotectResult(SharedValueBus busData) {
        UnprotectMediaItemsParams params = (UnprotectMediaItemsParams) getParcelableArgument("params");
        // Bus updates for other request ids are ignored, and the fragment stays attached.
        if (busData.contains(params.getRequestId())) {
            // The fragment removes itself on its own result even when the activity is gone and no
            // dialog can be shown.
            getFragmentManager().beginTransaction().remove(this).commit();
            if (isActivityAlive()) {
                UnprotectResultDialog.show(
                        getFragmentManager(),
                        params.getMediaIds().length
                );
            }
        }
    }
}
