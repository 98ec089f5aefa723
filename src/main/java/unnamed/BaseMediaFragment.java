/*
 * Base fragment that tracks whether it is on screen, whether it has just resumed, and whether it
 * may launch an activity. onResume sets justResumed and activityLaunchAllowed. A task posted to
 * the main handler clears justResumed on a later message-loop pass. startActivityForResult uses up
 * the launch permission, so only one launch goes through per resume. Visibility combines resume
 * state, the user-visible hint and whether the host activity shows a blocking fragment.
 */
package unnamed;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirotix.ui.components.BriroTixActivity;

import java.util.List;

@Deprecated
public class BaseMediaFragment extends BaseRouteFragment implements EventListener {

    /**
     * Set true on each resume and cleared by the first launch after it.
     */
    public boolean activityLaunchAllowed = false;

    public boolean justResumed = false;

    public boolean isVisibleToUser() {
        return this.isResumed() && this.getUserVisibleHint() && !this.isActivityBusy();
    }

    /**
     * Recurses through nested BaseMediaFragment children and returns true as soon as any of them
     * is forced visible. With the default isForcedVisible returning false, this stays false unless
     * a subclass overrides it.
     */
    public boolean hasVisibleChildFragment() {
        if (isForcedVisible()) {
            return true;
        }
        List<Fragment> list = getChildFragmentManager().getFragments();
        if (list != null && list.size() > 0) {
            for (Fragment child : list) {
                if (child instanceof BaseMediaFragment && ((BaseMediaFragment) child).hasVisibleChildFragment()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isActivityBusy() {
        FragmentActivity activity = getActivity();
        return activity instanceof BriroTixActivity && ((BriroTixActivity) activity).hasBlockingFragment();
    }

    public boolean isForcedVisible() {
        return false;
    }

    public boolean isJustResumed() {
        return this.justResumed;
    }

    @Override
    public void onStateChanged(ListenerRegistry reg) {
    }

    @Override
    public void onResume() {
        AppLog.info("BriroTixFragment", "RESUME FRAGMENT " + this.getClass().getCanonicalName());
        super.onResume();
        justResumed = true;
        activityLaunchAllowed = true;
        // Clearing later rather than inline lets code running in the same message pass still see
        // justResumed as true.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                setJustResumed(BaseMediaFragment.this, false);
            }
        });
    }

    public void onUserVisibilityChanged(boolean visible) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Compared before super updates the hint, so the callback fires only on a real change, not
        // on a repeated value.
        boolean visibilityChanged = this.getUserVisibleHint() != isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        if (visibilityChanged) {
            onUserVisibilityChanged(isVisibleToUser);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A second launch before the next resume is dropped silently, for example a double tap
        // that fires two intents.
        if (activityLaunchAllowed) {
            super.startActivityForResult(intent, requestCode);
            activityLaunchAllowed = false;
        }
    }

    public static boolean setJustResumed(BaseMediaFragment fragment, boolean justResumed) {
        fragment.justResumed = justResumed;
        return justResumed;
    }
}
