/*
 * Logs a user in and opens the plan row from account settings. It then waits until the plan name
 * read from the server shows "Free" and checks that the usage layout is shown.
 */
package com.brirotix.accountsettings;

import static org.junit.Assert.assertTrue;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.standin.StandInUser;

import org.junit.Test;

import unnamed.AccountUsageFragment;

/** The plan row: the account's usage and plan. */
public class AccountUsageTest extends AccountSettingsScreen {
  @Test
  public void planShowsTheAccountsPlanFromTheServer() throws Exception {
    StandInUser.logIn(app, AppTestRunner.server, "ed@example.com", "secret1");
    openSettings();

    tap(R.id.account_plan_info);
    AccountUsageFragment usage = waitForScreen(AccountUsageFragment.class);
    // Polled because the plan arrives from the server after the screen is shown.
    StandInUser.waitFor("the plan", () -> "Free".equals(usage.planNameView.getText().toString()));
    assertTrue(usage.usageLayout.isShown());
  }
}
