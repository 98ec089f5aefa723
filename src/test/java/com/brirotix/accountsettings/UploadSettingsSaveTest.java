/*
 * Opens the upload settings and checks Save in the action bar: shown but disabled at first,
 * enabled once the photos switch flips. A click on it starts ACTION_UPDATE_UPLOAD_PREFS, and the
 * test checks that its JSON holds the flipped value.
 */
package com.brirotix.accountsettings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import unnamed.UploadSettingsFragment;

/** The upload settings' Save, in the action bar, enabled by a changed switch, sends the settings. */
public class UploadSettingsSaveTest extends AccountSettingsScreen {
  @Test
  public void saveShowsForChangedSwitchesAndSendsThem() throws Exception {
    UploadSettingsFragment settings = openUploadSettings();
    ShadowLooper.idleMainLooper();
    // Save is the first child of the action bar's menu.
    View save = ((ViewGroup) sidebar.findViewById(R.id.action_bar_menu)).getChildAt(0);
    assertTrue(save.isShown());
    assertFalse(save.isEnabled());

    boolean photos = settings.photosSwitch.isChecked();
    tap(R.id.upload_photos);
    ShadowLooper.idleMainLooper();
    assertTrue(save.isEnabled());
    save.performClick();

    Intent sent;
    // Other service starts may come first, so they are skipped until the update one.
    do {
      sent = shadowOf(app).getNextStartedService();
    } while (!"ACTION_UPDATE_UPLOAD_PREFS".equals(sent.getAction()));
    // The flipped value is expected; a switch that started off must be sent as
    // "uploadPhotos":true.
    assertTrue(sent.getBundleExtra("EXTRA_ACTION_BUILDER").getString("uploadPrefsJson").contains("\"uploadPhotos\":" + !photos));
  }
}
