package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

/**
 * Follows a log-in started from a screen: while it runs, the screen shows its progress, and once
 * the user is logged in the screen is told. Changes that arrive while the screen is not active
 * are skipped.
 */
public abstract class BaseListener implements AppBroadcaster.Listener {

    public abstract boolean isFragmentActive();

    /**
     * The fragment manager of the screen.
     */
    public abstract FragmentManager getFragmentManager();

    public abstract void showProgress();

    public abstract void refreshProgress();

    public abstract void onLoginComplete();

    @Override
    public void onEvent(String action, Bundle data) {
        if (!"ACTION_LOGIN_STATE_CHANGED".equals(action) || !isFragmentActive()) {
            return;
        }
        AccountManager account = AccountManager.instance;
        if (account == null) {
            return;
        }
        if (account.isBusy()) {
            showProgress();
        } else {
            refreshProgress();
            if (account.isLoggedIn()) {
                onLoginComplete();
            }
        }
    }
}
