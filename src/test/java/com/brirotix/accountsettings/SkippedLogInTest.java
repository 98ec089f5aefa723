package com.brirotix.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.brirotix.R;
import com.brirotix.login.LoginActivity;
import com.brirotix.standin.StandInUser;

import org.junit.Test;
import org.robolectric.annotation.Config;

import unnamed.AccountManager;

/** The account settings of a user who skipped the log-in. */
public class SkippedLogInTest extends AccountSettingsScreen {
  /** Their Log in button reads so, and a tap on it opens the log-in screen. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theLogInButtonReadsLogInAndOpensTheLogInScreen() {
    // The log-in screen's "skip": nobody logs in and the login is left pending.
    AccountManager.getInstance(app).logout();
    openSettings();
    StandInUser.waitFor("the Log in button", () -> sidebar.findViewById(R.id.log_in_button_layout).isShown());
    assertEquals("Log in", ((TextView) sidebar.findViewById(R.id.log_in_button_layout)).getText().toString());
    tap(R.id.log_in_button_layout);
    StandInUser.waitFor("the log-in screen", () -> {
      android.content.Intent started = shadowOf(sidebar).peekNextStartedActivity();
      return started != null && LoginActivity.class.getName().equals(started.getComponent().getClassName());
    });
  }
}
