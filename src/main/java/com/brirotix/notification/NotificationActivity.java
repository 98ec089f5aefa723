/*
 * Base activity that ties a NotificationController to an on-screen NotificationLayout. onCreate
 * gets the controller and attaches the activity on a fresh start, and onPostCreate finds the
 * layout and hands it this activity. onStart resumes the controller and onStop pauses it.
 * showNotification decides whether a BackEvent may appear now. The add, query and hide methods
 * forward to the layout, doing nothing or returning false when no layout was found.
 */
package com.brirotix.notification;

import android.app.Dialog;
import android.os.Bundle;

import com.brirotix.R;
import com.brirotix.account.event.AddingMediaItemsNotificationService;
import com.brirotix.app.ActionBarActivity;
import com.brirotix.app.App;
import com.brirotix.notification.layout.NotificationLayout;

import unnamed.AppLog;
import unnamed.BackEvent;
import unnamed.PopupDialogFragment;
import androidx.fragment.app.DialogFragment;
import unnamed.FragmentFinder;
import unnamed.NotificationController;
import unnamed.BaseRouteFragment;
import unnamed.ServiceLocator;
import unnamed.AppViewUtils;

/**
 * This class has to be extended by any activity that
 * uses the notification controller to display notifications.
 */
public abstract class NotificationActivity extends ActionBarActivity {

	// ======================================================
	//  Members
	// ======================================================

	public NotificationController notificationController;
	/**
	 * Null when the content view has no view with id notification_layout; every method that uses
	 * it checks for null first.
	 */
	public NotificationLayout notificationLayout;


	// =======================================================
	// Public methods
	// =======================================================

	public boolean showNotification(BackEvent notification) {
		// Refused while isResumed2 reports false, before any layout or fragment check is made.
		if (!isResumed2()) {
			AppLog.debug("NotificationActivity", "notification: cannot show because activity is paused.");
			return false;
		}

		// Needs a layout with room (fewer than two entries). It then folds over the fragments that
		// FragmentFinder.reduce visits, starting from true. Each check can only set the result to
		// false, never back to true, so a single blocking fragment is enough to refuse.
		return (notificationLayout != null && notificationLayout.canShowNotification())
			&& (Boolean) FragmentFinder.reduce(getSupportFragmentManager(), (fragment, result) -> {
				if (fragment instanceof PopupDialogFragment) {
					AppLog.debug("NotificationActivity", "notification: cannot show because popup fragment is visible");
					result = false;
				}

				if (fragment instanceof BaseRouteFragment) {
					boolean canHandle = ((BaseRouteFragment) fragment).canHandleEvent(notification);
					if (!canHandle) {
						AppLog.debug("NotificationActivity", "notification: cannot show from fragment: %s", fragment.getClass().getSimpleName());
						result = false;
					}
				}

				// A DialogFragment blocks only while its dialog exists and is showing; a dismissed
				// or not yet created dialog does not.
				if (fragment instanceof DialogFragment) {
					Dialog dialog = ((DialogFragment) fragment).getDialog();
					if (dialog != null && dialog.isShowing()) {
						AppLog.debug("NotificationActivity", "notification: cannot show, because dialog is shown: %s", fragment.getClass().getSimpleName());
						result = false;
					}
				}

				return result;
			}, true);
	}

	public boolean hasNotificationWithId(int id) {
		return notificationLayout != null && notificationLayout.hasNotificationWithId(id);
	}

	public final void addNotification(BackEvent event, long duration) {
		if (notificationLayout != null) {
			notificationLayout.addNotification(event, duration);
		}
	}

	public boolean hasNotifications() {
		return notificationLayout != null && notificationLayout.hasNotifications();
	}

	public final void hideNotifications() {
		// Attaches the activity to the controller again before clearing. The layout clears on a
		// later pass of the message queue, so hasNotifications can still report true right after
		// this returns.
		notificationController.attach(this);
		if (notificationLayout != null) {
			notificationLayout.clearNotificationsAsync();
		}
	}

	public void dismissNotification(BackEvent notification) {
		notificationController.dismiss(this, notification);
	}


	// =======================================================
	// Lifecycle
	// =======================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get the notification controller
		notificationController = ServiceLocator.from(this).getNotificationController();

		// Attach the activity, it will be resumed in onStart
		if (savedInstanceState == null) {
			// When the activity is recreated from saved state it is not attached here, but onStart
			// still calls resume.
			notificationController.attach(this);
		}
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Get reference to the notification layout
		notificationLayout = (NotificationLayout) AppViewUtils.findActivityView(this, R.id.notification_layout);
		// The layout gets this activity so that dismissals can be reported back through
		// dismissNotification.
		if (notificationLayout != null) {
			notificationLayout.setNotificationActivity(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (App.isAltBuild()) {
			AddingMediaItemsNotificationService.start(this);
		}

		// Start accepting notifications for this activity
		notificationController.resume(this);
	}

	@Override
	public void onStop() {
		super.onStop();

		// The controller is paused before the layout is cleared, mirroring the resume in onStart;
		// the clear itself runs on a later queue pass.
		notificationController.pause(this);
		if (notificationLayout != null) {
			notificationLayout.clearNotificationsAsync();
		}
	}
}
