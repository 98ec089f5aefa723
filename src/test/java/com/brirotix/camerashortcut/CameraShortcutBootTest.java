package com.brirotix.camerashortcut;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.brirotix.AppTestRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import unnamed.BackgroundHandler;
import unnamed.CameraShortcutPrefs;
import unnamed.ShortcutNotifier;

/** The device boots with the camera shortcut on: the boot starts the app, which shows the shortcut again. */
@RunWith(AppTestRunner.class)
public class CameraShortcutBootTest {
  @BeforeClass
  public static void shortcutOnBeforeTheReboot() {
    // What the shortcut's switch left before the reboot (the notification went with it).
    AppTestRunner.beforeStart = app -> {
      new CameraShortcutPrefs(app).setEnabled(true);
      app.getPackageManager().setComponentEnabledSetting(CameraShortcutBootReceiver.getComponentName(app),
          PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    };
  }

  @Test
  public void theBootReachesTheShortcutsReceiverAndTheStartShowsTheShortcut() {
    Application app = RuntimeEnvironment.getApplication();
    // The boot's broadcast finds the receiver through the manifest; it starts the app's process.
    assertTrue(CameraShortcutTest.bootReachesTheReceiver(app));

    shadowOf(BackgroundHandler.getInstance().getLooper()).idle();
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertNotNull(shadowOf(notifications).getNotification(ShortcutNotifier.NOTIFICATION_ID));
  }
}
