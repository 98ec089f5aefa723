package unnamed;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.brirotix.R;

/**
 * Shows a push message that arrives while the app is in the background as a system notification,
 * posted under the message's tag, and removes it again once the user has closed or opened it.
 */
public final class NotificationPresenter {
    private static final NotificationPresenter INSTANCE = new NotificationPresenter();

    public static NotificationPresenter getInstance() {
        return INSTANCE;
    }

    public void show(ResolvedPushMessage message) {
        Context context = ContextHolder.getAppContext();
        Notification notification = new SystemNotificationFactory(context).dispatch(message);
        // Types without a handler build no notification.
        if (notification != null) {
            NotificationManagerCompat.from(context).notify(message.tag, R.id.notification_gcm, notification);
        }
    }

    /**
     * The notification callback hands in the tag of the notification the user closed or opened.
     */
    public void updateToken(String tag) {
        NotificationManagerCompat.from(ContextHolder.getAppContext()).cancel(tag, R.id.notification_gcm);
    }
}
