/*
 * Checks that turning on the camera-shortcut switch in the account settings posts a notification
 * whose content intent opens the still-image camera.
 */
package com.brirotix.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.provider.MediaStore;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.accountsettings.items.AccountSettingsSwitchItem;
import com.brirotix.standin.StandInUser;

import org.junit.Test;

import unnamed.ShortcutNotifier;

/** The camera shortcut switch of the settings screen. */
public class CameraShortcutSwitchTest extends AccountSettingsScreen {
  @Test
  public void cameraShortcutSwitchPostsTheShortcut() throws Exception {
    StandInUser.logIn(app, AppTestRunner.server, "cal@example.com", "secret1");
    openSettings();

    AccountSettingsSwitchItem shortcut = sidebar.findViewById(R.id.account_camera_shortcut_switch);
    assertTrue(shortcut.isShown());
    // Clicks the switch inside the settings item, not the item row.
    shortcut.getSwitchView().performClick();

    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertTrue(shortcut.getSwitchView().isChecked());
    // Gets the notification posted under ShortcutNotifier's id, unwraps the intent saved in its
    // PendingIntent and compares that intent's action.
    assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA,
        shadowOf(shadowOf(notifications).getNotification(ShortcutNotifier.NOTIFICATION_ID).contentIntent).getSavedIntent().getAction());
  }
}
