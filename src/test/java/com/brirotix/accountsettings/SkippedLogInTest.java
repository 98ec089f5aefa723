package com.brirotix.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.brirotix.R;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.login.LoginActivity;
import com.brirotix.standin.StandInUser;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import unnamed.AccountManager;

/** The account settings of a user who skipped the log-in. */
public class SkippedLogInTest extends AccountSettingsScreen {
  /** Their Log in button reads so, and a touch at its place opens the log-in screen. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theLogInButtonReadsLogInAndOpensTheLogInScreen() {
    // The log-in screen's "skip": nobody logs in and the login is left pending.
    AccountManager.getInstance(app).logout();
    // A phone's window is in touch mode, where a button takes no focus (and the list does not scroll to it).
    ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    openSettings();
    StandInUser.waitFor("the Log in button", () -> sidebar.findViewById(R.id.log_in_button_layout).isShown());
    assertEquals("Log in", ((TextView) sidebar.findViewById(R.id.log_in_button_layout)).getText().toString());
    MediaViewerActivityTest.touch(sidebar, sidebar.findViewById(R.id.log_in_button_layout));
    StandInUser.waitFor("the log-in screen", () -> {
      android.content.Intent started = shadowOf(sidebar).peekNextStartedActivity();
      return started != null && LoginActivity.class.getName().equals(started.getComponent().getClassName());
    });
  }
}
