/*
 * Checks that the camera shortcut switch posts and cancels the shortcut notification and turns the
 * boot receiver on and off with it. bootReachesTheReceiver is shared with CameraShortcutBootTest,
 * which starts the app with the shortcut already on.
 */
package com.brirotix.camerashortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import com.brirotix.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import unnamed.CameraShortcutManager;
import unnamed.ShortcutNotifier;

@RunWith(AppTestRunner.class)
public class CameraShortcutTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void turningTheShortcutOnPostsANotificationThatOpensTheCamera() {
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    // Off, as installed: a boot does not wake the app for the shortcut.
    assertFalse(bootReachesTheReceiver(app));
    // What the account settings' camera shortcut switch calls.
    CameraShortcutManager.getSharedInstance().applyEnabled(true);

    Notification shortcut = shadowOf(notifications).getNotification(ShortcutNotifier.NOTIFICATION_ID);
    // The notification's content intent must open the still-image camera.
    assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA,
        shadowOf(shortcut.contentIntent).getSavedIntent().getAction());
    // Turning the shortcut on also enables the boot receiver, so the shortcut can be shown again
    // after a reboot.
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        app.getPackageManager().getComponentEnabledSetting(CameraShortcutBootReceiver.getComponentName(app)));

    CameraShortcutManager.getSharedInstance().applyEnabled(false);
    assertNull(shadowOf(notifications).getNotification(ShortcutNotifier.NOTIFICATION_ID));
    // Once the shortcut is off again, the receiver is disabled, so a boot no longer wakes the app.
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        app.getPackageManager().getComponentEnabledSetting(CameraShortcutBootReceiver.getComponentName(app)));
  }

  /** Whether the platform's BOOT_COMPLETED reaches the shortcut's receiver. */
  static boolean bootReachesTheReceiver(Application app) {
    // With flags 0 the query leaves out disabled components, so the answer follows the receiver's
    // enabled setting; the match is by class name.
    return app.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0).stream()
        .anyMatch(receiver -> receiver.activityInfo.name.equals(CameraShortcutBootReceiver.class.getName()));
  }
}
