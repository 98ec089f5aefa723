package com.brirotix.accountsettings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.standin.StandInUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import unnamed.UploadSettingsFragment;

/** The upload settings' Save, in the action bar, enabled by a changed switch, sends the settings. */
public class UploadSettingsSaveTest extends AccountSettingsScreen {
  @Test
  public void saveShowsForChangedSwitchesAndSendsThem() throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    StandInUser.logIn(app, AppTestRunner.server, "ed@example.com", "secret1");
    openSettings();
    tap(R.id.account_upload_settings);
    UploadSettingsFragment settings = waitForScreen(UploadSettingsFragment.class);
    StandInUser.waitFor("the settings loaded", () -> settings.dataLoaded);
    ShadowLooper.idleMainLooper();
    View save = ((ViewGroup) sidebar.findViewById(R.id.action_bar_menu)).getChildAt(0);
    assertTrue(save.isShown());
    assertFalse(save.isEnabled());

    boolean photos = settings.photosSwitch.isChecked();
    tap(R.id.upload_photos);
    ShadowLooper.idleMainLooper();
    assertTrue(save.isEnabled());
    save.performClick();

    Intent sent;
    do {
      sent = shadowOf(app).getNextStartedService();
    } while (!"ACTION_UPDATE_UPLOAD_PREFS".equals(sent.getAction()));
    assertTrue(sent.getBundleExtra("EXTRA_ACTION_BUILDER").getString("uploadPrefsJson").contains("\"uploadPhotos\":" + !photos));
  }
}
