/*
 * Handles the force-update prompt in two ways. One builds and posts a system notification whose
 * tap sends a broadcast with a fixed action. The other posts, on the main thread, a message asking
 * the current activity to open the force-update dialog. The dialog is requested only when the app
 * is in the foreground when the posted task runs; otherwise an error is logged.
 */
package unnamed;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import androidx.core.app.NotificationCompat;

import com.brirotix.BriroTixApplication;
import com.brirotix.R;
import com.brirotix.app.App;

public final class UpdateNotifications {
    public static Notification buildNotification(Context context, String title, String text) {
        // FLAG_IMMUTABLE states the mutability that newer Android versions require, and
        // FLAG_UPDATE_CURRENT reuses any matching pending intent.
        final PendingIntent intent = PendingIntent.getBroadcast(context,
                0, new Intent("com.brirotix.intent.action.ACTION_OPEN_GOOGLE_PLAY"),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // On Android 8 and later, a notification appears only if this channel id already exists.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.brirotix.CHANNEL_DEFAULT");
        // A timestamp of 0 and auto-cancel mean the notification is dismissed when tapped.
        builder.setWhen(0);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setColor(ContextColors.getColor(context, R.color.green));
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setContentIntent(intent);
        return builder.build();
    }

    public static void showForceUpdateDialog() {
        // The foreground check happens inside the posted task, so it reflects the app's state when
        // the task runs, not when this method was called.
        MainThreadScheduler.getInstance().post(() -> {
            App app = BriroTixApplication.getInstance();
            Activity activity = app.getCurrentActivity();
            if (!app.isInForeground()) {
                AppLog.error("UpdateNotificationHelper",
                        "cannot show force update dialog - app is in background");
            } else {
                App.postMessage(activity, R.id.message_open_force_update_dialog, null);
            }
        });
    }

    public static void showForceUpdateNotification(Context context) {
        Resources res = context.getResources();
        Notification notification = buildNotification(context,
                res.getString(R.string.force_update_notification_title),
                res.getString(R.string.force_update_notification_description));
        final NotificationManager notifications = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The id is fixed, so repeated calls replace the shown notification instead of stacking
        // new ones.
        notifications.notify(3, notification);
    }
}
