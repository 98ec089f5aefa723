package unnamed;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Holds the activity results a fragment receives and hands them on when it resumes, to the
 * fragment it works for (its target, else its parent), so none arrives while that one is not
 * ready.
 */
public final class ResultDelegate {

    public final Fragment fragment;
    public final PendingActivityResults pending = new PendingActivityResults();

    public ResultDelegate(Fragment fragment) {
        this.fragment = fragment;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        pending.add(requestCode, resultCode, data);
        if (fragment.isResumed()) {
            handleResume();
        }
    }

    public void handleResume() {
        Fragment receiver = fragment.getTargetFragment() != null ? fragment.getTargetFragment() : fragment.getParentFragment();
        if (receiver != null) {
            pending.replay(receiver::onActivityResult);
        }
    }
}
