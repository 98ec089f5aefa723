/*
 * Base activity that ties each screen to a shared broadcaster and the user session. While resumed,
 * it listens for app broadcasts and routes them through handleAction. On resume, or when a logout
 * broadcast arrives, it sends the user back to the startup screen if no login is active or
 * pending. A main-thread Handler forwards messages to the overridable onMessage, and helpers post
 * delayed or replacing messages. Subclasses must assign session before onResume runs and must call
 * super from their handleAction overrides.
 */
package com.brirotix.ui.components;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.StartupActivity;
import com.brirotix.notification.NotificationActivity;

import java.util.List;

import unnamed.AccountManager;
import unnamed.ArtistPlaybackFragment;
import unnamed.AuthProvider;
import unnamed.BaseMediaFragment;
import unnamed.EventListener;
import unnamed.AppBroadcaster;
import unnamed.FacebookAuth;
import unnamed.ListenerRegistry;
import unnamed.AppLog;

public abstract class BriroTixActivity extends NotificationActivity
		implements EventListener {

	/**
	 * Runs callbacks on the main thread and returns onMessage's result; when that result is false,
	 * the Handler falls back to its own handleMessage. peekData passes null when the message
	 * carries no bundle.
	 */
	public final Handler handler = new Handler(
			Looper.getMainLooper(), new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					return onMessage(msg.what, msg.arg1, msg.arg2, msg.peekData());
				}
			});

	public final AuthProvider broadcastRouter = new FacebookAuth();
	public final AppBroadcaster.Listener receiverListener =
			(action, data) -> dispatchReceive(action, data);
	public boolean useFadeTransition = false;
	public AccountManager session;
	public ArtistPlaybackFragment dataLoader;
	public boolean superReceiveCalled = false;
	/**
	 * Makes every override of handleAction chain to the base one. The flag is reset here, and only
	 * the base handleAction sets it back to true, so an override that skips super throws.
	 */
	private void dispatchReceive(String action, Bundle data) {
		superReceiveCalled = false;
		handleAction(action, data);
		if (!superReceiveCalled) {
			throw new IllegalStateException(
					"super.onReceive() wasn't called in " + getClass().getSimpleName());
		}
	}

	/**
	 * Checks only fragments attached directly to this activity's fragment manager, and returns
	 * true as soon as one media fragment reports a visible child.
	 */
	public boolean hasBlockingFragment() {
		List<Fragment> childFragments = getSupportFragmentManager().getFragments();
		if (childFragments != null && childFragments.size() > 0) {
			for (Fragment fragment : childFragments) {
				if (fragment instanceof BaseMediaFragment) {
					BaseMediaFragment baseFragment =
							(BaseMediaFragment) fragment;
					if (baseFragment.hasVisibleChildFragment()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean isBackBlocked() {
		return false;
	}

	public void navigateToStartup(boolean isLogoutFlow, boolean clearTask) {
		StartupActivity.launchActivity(this, isLogoutFlow, clearTask);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The flag must already be true when onCreate runs, for example set in a subclass
		// constructor or field initializer.
		if (useFadeTransition) {
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}


	@Override
	public void onPause() {
		super.onPause();

		// Paired with the registration in onResume, so broadcasts reach only a resumed activity.
		AppBroadcaster.getInstance().removeListener(receiverListener);
	}

	@Override
	public void onResume() {
		AppLog.info("BriroTixActivity", "RESUME ACTIVITY " + getClass().getCanonicalName());
		super.onResume();

		AppBroadcaster.getInstance().addListener(receiverListener);

		// Redirects with a cleared task when the session is not logged in and no login is pending;
		// a login still in progress keeps the screen open.
		if (!session.isLoggedIn() && isLoggedOut()) {
			navigateToStartup(false, true);
			finish();
		}
	}

	/**
	 * Overrides must call super, which dispatchReceive checks. Only ACTION_LOGOUT is handled here,
	 * and only when no login is pending, in which case it launches the startup screen in logout
	 * mode.
	 */
	public void handleAction(String action, Bundle data) {
		superReceiveCalled = true;

		switch (action) {
			case "ACTION_LOGOUT":
				if (isLoggedOut()) {
					navigateToStartup(true, true);
					finish();
				}
				break;
		}
	}

	@Override
	public void onStateChanged(ListenerRegistry registry) {
	}

	public boolean onMessage(int what, int arg1, int arg2, Bundle data) {
		return false;
	}

	public void sendMessageDelayed(int what, long delay) {
		handler.sendEmptyMessageDelayed(what, delay);
	}

	/**
	 * Drops any queued messages with this code, including delayed ones, before posting one to run
	 * at once.
	 */
	public void replaceMessage(int what) {
		handler.removeMessages(what);
		handler.sendEmptyMessage(what);
	}

	public boolean isLoggedOut() {
		return !session.isLoginPending();
	}
}
