package unnamed;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brirotix.R;

/**
 * The camera shortcut: an ongoing notification that opens the camera. show posts it, refresh posts
 * it again (the same id replaces it), and hide takes it away.
 */
public class ShortcutNotifier {

  public static final int NOTIFICATION_ID = 0x43414d;

  public final Application app;

  public ShortcutNotifier(Application app) {
    this.app = app;
  }

  public void show() {
    Intent camera = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    PendingIntent open = PendingIntent.getActivity(app, NOTIFICATION_ID, camera,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(app, "com.brirotix.CHANNEL_DEFAULT")
        .setSmallIcon(R.drawable.ic_notification)
        .setContentTitle(app.getString(R.string.account_camera_shortcut_title))
        .setContentText(app.getString(R.string.camera_dialog_body))
        .setContentIntent(open)
        .setOngoing(true)
        .setShowWhen(false)
        .setPriority(NotificationCompat.PRIORITY_MIN);
    try {
      NotificationManagerCompat.from(app).notify(NOTIFICATION_ID, builder.build());
    } catch (SecurityException e) {
      // Without the notification permission the shortcut cannot be shown.
      AppLog.warn("ShortcutNotifier", "camera shortcut not shown", e);
    }
  }

  public void refresh() {
    show();
  }

  public void hide() {
    NotificationManagerCompat.from(app).cancel(NOTIFICATION_ID);
  }
}
