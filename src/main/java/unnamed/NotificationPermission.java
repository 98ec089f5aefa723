package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the system lets the app post notifications, and the ways to change it. An app cannot
 * switch its own notifications on or off, so enable and disable open the app's notification
 * settings; enableSilently only asks for the runtime permission where the system has one.
 */
public class NotificationPermission {

  public final Activity activity;

  public NotificationPermission(Activity activity) {
    this.activity = activity;
  }

  public boolean isEnabled(Context context) {
    return NotificationManagerCompat.from(context).areNotificationsEnabled();
  }

  public void enable() {
    if (!isEnabled(activity)) {
      openSettings();
    }
  }

  /**
   * From Android 13 the permission dialog is shown; earlier versions have no permission to ask
   * for, so the settings are opened as in enable.
   */
  public void enableSilently() {
    if (isEnabled(activity)) {
      return;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 0);
    } else {
      openSettings();
    }
  }

  public void disable() {
    if (isEnabled(activity)) {
      openSettings();
    }
  }

  public final void openSettings() {
    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
    activity.startActivity(intent);
  }
}
