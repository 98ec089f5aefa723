package com.brirotix.accountsettings;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.standin.StandInUser;

import org.junit.Test;

import unnamed.AccountManager;
import unnamed.LogoutDialogs;

/** The log-out row. */
public class LogOutTest extends AccountSettingsScreen {
  @Test
  public void logOutEndsTheSession() throws Exception {
    StandInUser.logIn(app, AppTestRunner.server, "jo@example.com", "secret1");
    openSettings();

    tap(R.id.account_logout);
    LogoutDialogs dialog = waitForScreen(LogoutDialogs.class);
    ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

    StandInUser.waitFor("the log-out", () -> !AccountManager.getInstance(app).isLoggedIn());
  }
}
