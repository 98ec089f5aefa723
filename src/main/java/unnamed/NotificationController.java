package unnamed;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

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
	public static final long VIBRATE_MILLIS = 200L;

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
			alert(activity, next);
		}
	}

	/**
	 * Plays the notification sound and vibrates, as far as the notification asks for it.
	 */
	public static void alert(Context context, BackEvent event) {
		if (event.sound) {
			Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			if (ringtone != null) {
				ringtone.play();
			}
		}
		if (event.vibrate) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null && vibrator.hasVibrator()) {
				vibrator.vibrate(VIBRATE_MILLIS);
			}
		}
	}
}
