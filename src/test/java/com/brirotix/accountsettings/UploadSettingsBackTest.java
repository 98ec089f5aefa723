package com.brirotix.accountsettings;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.standin.StandInUser;

import org.junit.Test;

import unnamed.AutoUploadConfirmDialog;
import unnamed.HomeFragment2;
import unnamed.UploadSettingsFragment;

/** Back on the upload settings goes through the shown screen, which asks about changed switches. */
public class UploadSettingsBackTest extends AccountSettingsScreen {
  @Test
  public void backWithChangedSwitchesAsksAndDiscardDropsThem() throws Exception {
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    StandInUser.logIn(app, AppTestRunner.server, "ed@example.com", "secret1");
    openSettings();
    tap(R.id.account_upload_settings);
    UploadSettingsFragment settings = waitForScreen(UploadSettingsFragment.class);
    StandInUser.waitFor("the settings loaded", () -> settings.dataLoaded);
    boolean photos = settings.photosSwitch.isChecked();
    tap(R.id.upload_photos);

    sidebar.onBackPressed();
    AutoUploadConfirmDialog confirm = waitForScreen(AutoUploadConfirmDialog.class);
    ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

    waitForScreen(HomeFragment2.class);
    assertFalse(settings.hasChanges() || settings.photosSwitch.isChecked() != photos);
  }
}
