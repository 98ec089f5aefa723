package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.brirotix.notification.NotificationActivity;

import java.util.LinkedList;

/**
 * Hands in-app notifications to the activity in front. Notifications posted from any thread wait
 * in order until a started activity can show them; each is shown once, and the next one gets its
 * turn when one is dismissed or another activity starts.
 */
public class NotificationController {

	/**
	 * How long a notification stays when nobody swipes or taps it.
	 */
	public static final long DISPLAY_MILLIS = 4000L;

	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	public final LinkedList<BackEvent> pending = new LinkedList<>();
	public NotificationActivity activity;
	public boolean resumed;

	public void post(final BackEvent event) {
		mainHandler.post(() -> {
			pending.add(event);
			showPending();
		});
	}

	/**
	 * The activity becomes the one notifications go to once it is started.
	 */
	public void attach(NotificationActivity activity) {
		this.activity = activity;
	}

	public void resume(NotificationActivity activity) {
		this.activity = activity;
		resumed = true;
		showPending();
	}

	public void pause(NotificationActivity activity) {
		if (this.activity == activity) {
			resumed = false;
		}
	}

	public void dismiss(NotificationActivity activity, BackEvent event) {
		pending.remove(event);
		if (this.activity == activity) {
			showPending();
		}
	}

	/**
	 * Shows waiting notifications, oldest first, as long as the activity takes them.
	 */
	public final void showPending() {
		while (resumed && activity != null && !pending.isEmpty()) {
			BackEvent next = pending.peek();
			// A notification with an id is dropped while one with the same id is on screen.
			if (next.id != 0 && activity.hasNotificationWithId(next.id)) {
				pending.poll();
				continue;
			}
			if (!activity.showNotification(next)) {
				return;
			}
			pending.poll();
			activity.addNotification(next, DISPLAY_MILLIS);
		}
	}
}
