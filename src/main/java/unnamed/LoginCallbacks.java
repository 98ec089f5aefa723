package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

/**
 * Turns the account's login state broadcasts into login steps for a screen: started when the
 * account becomes busy, then finished and either succeeded or failed when it is no longer busy.
 * Nothing is passed on while the host screen is not active.
 */
public abstract class LoginCallbacks implements AppBroadcaster.Listener {

	public boolean loginRunning;

	public abstract FragmentManager getHostFragmentManager();

	public abstract boolean isHostActive();

	public void onLoginStateChanged() {
	}

	public void onLoginStarted() {
	}

	public void onLoginFinished() {
	}

	public void onLoginSucceeded() {
	}

	public void onLoginFailed() {
	}

	@Override
	public void onEvent(String action, Bundle data) {
		if (!"ACTION_LOGIN_STATE_CHANGED".equals(action) || !isHostActive()) {
			return;
		}
		onLoginStateChanged();
		AccountManager accountManager = AccountManager.getInstance(ContextHolder.getAppContext());
		boolean busy = accountManager.isBusy();
		if (busy && !loginRunning) {
			loginRunning = true;
			onLoginStarted();
		} else if (!busy && loginRunning) {
			loginRunning = false;
			onLoginFinished();
			if (accountManager.isLoggedIn()) {
				onLoginSucceeded();
			} else {
				onLoginFailed();
			}
		}
	}
}
