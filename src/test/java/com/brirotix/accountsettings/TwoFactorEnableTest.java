/*
 * Opens the two-factor number step, enters a number and taps the action button, then waits for the
 * ACTION_ENABLE_TFA service start and checks that its request bundle carries the account's e-mail
 * address.
 */
package com.brirotix.accountsettings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.brirotix.standin.StandInUser;

import org.junit.Test;
import org.robolectric.Shadows;

import unnamed.TfaFlowFragment;

/** Turning two-factor on: the number step sends the enable request for the account's e-mail address. */
public class TwoFactorEnableTest extends AccountSettingsScreen {
  @Test
  public void turningTwoFactorOnSendsTheAccountsEmail() throws Exception {
    TfaFlowFragment number = openTwoFactorNumberStep("una@example.com");
    number.numberInput.setText("+15550100");
    number.actionButton.performClick();

    Intent[] enable = new Intent[1];
    StandInUser.waitFor("the enable request", () -> {
      Intent started = Shadows.shadowOf(app).getNextStartedService();
      // Each getNextStartedService call takes one start off the queue, so the first
      // ACTION_ENABLE_TFA seen is kept in the array while later polls return other starts or null.
      enable[0] = started != null && "ACTION_ENABLE_TFA".equals(started.getAction()) ? started : enable[0];
      return enable[0] != null;
    });
    Bundle request = enable[0].getBundleExtra("EXTRA_ACTION_BUILDER");
    assertEquals("una@example.com", request.getString("email"));
  }
}
