package com.brirotix.accountsettings;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.CloudSyncTest;

import org.junit.Test;

import unnamed.AccountSettingsContentFragment;
import unnamed.TfaEnterPasswordFragment;
import unnamed.TfaFlowFragment;
import unnamed.TwoFactorAuthSettingsFragment;

/** Back on the two-factor steps goes to the step before, then to the security screen. */
public class SecuritySettingsBackTest extends AccountSettingsScreen {
  @Test
  public void backFromTheNumberStepGoesBackOneStepAtATime() throws Exception {
    StandInUser.logIn(app, AppTestRunner.server, "tom@example.com", "secret1");
    openSettings();
    tap(R.id.account_security_settings);
    TwoFactorAuthSettingsFragment security = waitForScreen(TwoFactorAuthSettingsFragment.class);
    security.tfaSwitch.setPressed(true);
    security.tfaSwitch.performClick();
    TfaEnterPasswordFragment password = waitForScreen(TfaEnterPasswordFragment.class);
    password.inputText.setText("secret1");
    password.nextButton.performClick();
    CloudSyncTest.runActionService("ACTION_LOGIN");
    waitForScreen(TfaFlowFragment.class);

    sidebar.onBackPressed();
    waitForScreen(TfaEnterPasswordFragment.class);
    sidebar.onBackPressed();
    waitForScreen(TwoFactorAuthSettingsFragment.class);
    sidebar.onBackPressed();
    waitForScreen(AccountSettingsContentFragment.class);
  }
}
