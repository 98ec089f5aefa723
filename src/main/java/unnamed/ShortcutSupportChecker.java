package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The camera shortcut is an ongoing notification, so it is supported while the app may post
 * notifications. requestPermission opens the app's notification settings for result 10027 from the
 * fragment shown in the given manager; handleResult reads the setting again when that result comes
 * back.
 */
public final class ShortcutSupportChecker {

  public static final int REQUEST_NOTIFICATION_SETTINGS = 10027;

  private ShortcutSupportChecker() {
  }

  public static boolean isSupported(Context context) {
    return NotificationManagerCompat.from(context).areNotificationsEnabled();
  }

  /**
   * True when the shortcut can be shown now; otherwise the settings are opened and false is
   * returned until handleResult sees the setting changed.
   */
  public static boolean requestPermission(Context context, FragmentManager fragmentManager) {
    if (isSupported(context)) {
      return true;
    }
    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
    for (Fragment fragment : fragmentManager.getFragments()) {
      if (fragment.isResumed()) {
        fragment.startActivityForResult(intent, REQUEST_NOTIFICATION_SETTINGS);
        return false;
      }
    }
    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    return false;
  }

  public static boolean handleResult(Context context, FragmentManager fragmentManager, int request) {
    return isSupported(context);
  }
}
