/*
 * Flips the photos switch on the upload settings, presses Back, and picks the negative button of
 * the dialog that asks about the change; the test expects home and the switch back to its first
 * value.
 */
package com.brirotix.accountsettings;

import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brirotix.R;

import org.junit.Test;

import unnamed.AutoUploadConfirmDialog;
import unnamed.HomeTimelineFragment;
import unnamed.UploadSettingsFragment;

/** Back on the upload settings goes through the shown screen, which asks about changed switches. */
public class UploadSettingsBackTest extends AccountSettingsScreen {
  @Test
  public void backWithChangedSwitchesAsksAndDiscardDropsThem() throws Exception {
    UploadSettingsFragment settings = openUploadSettings();
    // The starting value, to compare against once the change is discarded.
    boolean photos = settings.photosSwitch.isChecked();
    tap(R.id.upload_photos);

    sidebar.onBackPressed();
    AutoUploadConfirmDialog confirm = waitForScreen(AutoUploadConfirmDialog.class);
    ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

    // Discarding leads home, not back to the settings.
    waitForScreen(HomeTimelineFragment.class);
    // Both must hold: no pending changes, and the switch at its starting value.
    assertFalse(settings.hasChanges() || settings.photosSwitch.isChecked() != photos);
  }
}
