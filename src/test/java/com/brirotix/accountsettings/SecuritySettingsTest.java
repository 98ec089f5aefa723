/*
 * Checks the security screen against an account whose two-factor was turned on at the server
 * before login. The test logs in, waits until the login finishes, then opens the security row and
 * reads the switch, the lock view and the bar title. It then turns two-factor off twice on the
 * same disable screen: first with a wrong password, which is refused and leaves the server's
 * record on, then with the account's password, which clears it and returns to the settings screen.
 */
package com.brirotix.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.ui.components.actionbar.ActionBar;

import org.junit.Test;

import unnamed.AccountManager;
import unnamed.TfaDisableFragment;
import unnamed.TwoFactorAuthSettingsFragment;

/** The security row: the account's two-factor state, turned off with the account's password only. */
public class SecuritySettingsTest extends AccountSettingsScreen {
  @Test
  public void securityShowsTwoFactorOnAndTurnsItOffWithTheRightPasswordOnly() throws Exception {
    // Turned on from another device before this one logs in.
    StandInUser user = StandInUser.signUp(AppTestRunner.server, "tia@example.com", "secret1");
    // Written before loginWithPassword, so the on state is already on the account when this device
    // logs in.
    user.put("/accounts/twofactor", "{\"enabled\":true}");
    AccountManager.getInstance(app).loginWithPassword("tia@example.com", "secret1");
    StandInUser.waitFor("log-in", () -> AccountManager.getInstance(app).isLoggedIn());
    openSettings();
    // The server's record of this account, read after each disable attempt to see
    // twoFactorEnabled.
    String account = "/accounts/" + AccountManager.getInstance(app).getCurrentUserId();

    tap(R.id.account_security_settings);
    TwoFactorAuthSettingsFragment security = waitForScreen(TwoFactorAuthSettingsFragment.class);
    // The switch may be set after the screen is shown, so it is waited for rather than asserted at
    // once.
    StandInUser.waitFor("two-factor on", () -> security.tfaSwitch.isChecked());
    // The lock view is locked exactly when two-factor is off.
    assertFalse(security.securityLockView.locked);
    assertEquals(app.getString(R.string.account_security_settings), ((ActionBar) sidebar.getToolbar()).titleView.getText().toString());

    // The switch is marked pressed, as under a finger, before the click.
    security.tfaSwitch.setPressed(true);
    security.tfaSwitch.performClick();
    TfaDisableFragment disable = waitForScreen(TfaDisableFragment.class);
    disable.inputText.setText("wrong22");
    // The password field shows one mask character for each of the seven typed ones.
    assertEquals("\u2022\u2022\u2022\u2022\u2022\u2022\u2022", disable.inputText.getLayout().getText().toString());
    disable.nextButton.performClick();
    // Runs the queued disable action so its request reaches the server before the wait.
    CloudSyncTest.runActionService("ACTION_DISABLE_TFA");
    StandInUser.waitFor("the refusal", () -> disable.isFailed());
    // After the refusal the server still has two-factor on.
    assertTrue(user.getText(account).contains("\"twoFactorEnabled\":true"));

    // The second attempt reuses the same disable screen that showed the refusal.
    disable.inputText.setText("secret1");
    disable.nextButton.performClick();
    CloudSyncTest.runActionService("ACTION_DISABLE_TFA");
    TwoFactorAuthSettingsFragment after = waitForScreen(TwoFactorAuthSettingsFragment.class);
    assertTrue(user.getText(account).contains("\"twoFactorEnabled\":false"));
    assertFalse(after.tfaSwitch.isChecked());
    // Off now, so by the rule above the lock view is locked.
    assertTrue(after.securityLockView.locked);
  }
}
