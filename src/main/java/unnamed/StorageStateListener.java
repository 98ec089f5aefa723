package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

/**
 * Follows the account's storage for a screen: when the storage info is updated the screen is told,
 * unless it is not active. The screen's fragment manager hosts what a storage task shows, and
 * onCompleted and onFailed report the end of such a task.
 */
public abstract class StorageStateListener implements AppBroadcaster.Listener {

    public abstract FragmentManager getHostFragmentManager();

    public abstract boolean isHostActive();

    public abstract void onStateChanged();

    public abstract void onCompleted();

    public abstract void onFailed();

    @Override
    public void onEvent(String action, Bundle data) {
        if ("ACTION_STORAGE_INFO_UPDATED".equals(action) && isHostActive()) {
            onStateChanged();
        }
    }
}
