package com.brirotix.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.accountsettings.items.info.AccountSettingsUserInfoView;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.ui.components.EditTextField;

import org.junit.Test;

import unnamed.AccountManager;
import unnamed.AccountSettingsContentFragment;
import unnamed.EditProfileFragment;

/** The settings' edit action: the profile editor. */
public class EditProfileTest extends AccountSettingsScreen {
  @Test
  public void editedNameReachesTheServer() throws Exception {
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "nia@example.com", "secret1");
    openSettings();
    // The header shows the account's name, the one it signed up with.
    AccountSettingsUserInfoView header = sidebar.findViewById(R.id.account_settings_user_info);
    StandInUser.waitFor("the name in the header", () -> "Test".equals(header.userName.getText().toString()));

    tap(R.id.action_edit);
    EditProfileFragment edit = waitForScreen(EditProfileFragment.class);
    assertEquals("nia@example.com", edit.emailField.getText().toString());
    // A new password typed, and its repeat, show as dots.
    for (EditTextField field : new EditTextField[] {edit.passwordField, edit.passwordConfirmationField}) {
      // Each field is touched first so that it holds focus before text is typed.
      MediaViewerActivityTest.touch(sidebar, field);
      assertTrue(field.editText.isFocused());
      field.setText("secret2");
      // "secret2" has seven characters, so the laid-out text is seven U+2022 bullets.
      assertEquals("\u2022\u2022\u2022\u2022\u2022\u2022\u2022", field.editText.getLayout().getText().toString());
      // The password fields are empty again when the profile is saved below.
      field.setText("");
    }
    edit.firstNameField.setText("Nia");
    edit.lastNameField.setText("Long");
    edit.actionButtons.getClickableView().performClick();
    CloudSyncTest.runActionService("ACTION_CHANGE_ACCOUNT");

    waitForScreen(AccountSettingsContentFragment.class);
    // Reads the account from the server by the app's current user id; the names must appear
    // adjacent, first name then last name.
    String account = user.getText("/accounts/" + AccountManager.getInstance(app).getCurrentUserId());
    assertTrue(account, account.contains("\"firstName\":\"Nia\",\"lastName\":\"Long\""));
    // The saved name reaches the app's own account, so the header shows it.
    AccountSettingsUserInfoView shown = sidebar.findViewById(R.id.account_settings_user_info);
    StandInUser.waitFor("the new name in the header", () -> "Nia Long".equals(shown.userName.getText().toString()));
  }
}
