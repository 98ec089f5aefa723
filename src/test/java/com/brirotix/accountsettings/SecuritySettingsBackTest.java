package com.brirotix.accountsettings;

import org.junit.Test;

import unnamed.AccountSettingsContentFragment;
import unnamed.TfaEnterPasswordFragment;
import unnamed.TwoFactorAuthSettingsFragment;

/** Back on the two-factor steps goes to the step before, then to the security screen. */
public class SecuritySettingsBackTest extends AccountSettingsScreen {
  @Test
  public void backFromTheNumberStepGoesBackOneStepAtATime() throws Exception {
    openTwoFactorNumberStep("tom@example.com");

    sidebar.onBackPressed();
    waitForScreen(TfaEnterPasswordFragment.class);
    sidebar.onBackPressed();
    waitForScreen(TwoFactorAuthSettingsFragment.class);
    sidebar.onBackPressed();
    waitForScreen(AccountSettingsContentFragment.class);
  }
}
