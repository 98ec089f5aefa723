package com.brirotix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.standin.StandInServer;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.ActionService;
import com.google.gson.JsonParser;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import unnamed.AccountManager;

/**
 * The sign-up job through the log-in screen, as a fresh install shows it: onboarding, the sign-up
 * form with a friend's code, the social accounts page, the auto-upload tip, and back to the
 * launcher with a result.
 */
@RunWith(AppTestRunner.class)
public class LoginActivityTest {

  @BeforeClass
  public static void startServer() throws IOException {
    AppTestRunner.server = StandInServer.start();
  }

  @AfterClass
  public static void stopServer() {
    AppTestRunner.server.stop();
    AppTestRunner.server = null;
  }

  @Test
  public void signUpFormOpensTheNewAccountAppliesTheFriendsCodeAndFinishesWithSuccess() throws Exception {
    StandInUser friend = StandInUser.signUp(AppTestRunner.server, "quin@example.com", "secret1");
    String code = JsonParser.parseString(friend.getText("/accounts/referralCode")).getAsJsonObject().get("referralCode").getAsString();
    LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    idle();
    activity.findViewById(R.id.onboarding_phone_sign_up).performClick();
    idle();
    ((EditText) activity.findViewById(R.id.brirotix_sign_up_first_name)).setText("Ann");
    ((EditText) activity.findViewById(R.id.brirotix_sign_up_last_name)).setText("Lee");
    ((EditText) activity.findViewById(R.id.brirotix_sign_up_email_address)).setText("ann@example.com");
    ((EditText) activity.findViewById(R.id.brirotix_sign_up_password)).setText("secret1");
    ((EditText) activity.findViewById(R.id.brirotix_sign_up_promo_code)).setText(code);
    activity.findViewById(R.id.brirotix_sign_up_button).performClick();

    AccountManager accounts = AccountManager.getInstance(activity);
    StandInUser.waitFor("the social accounts page", () -> !accounts.isBusy() && activity.findViewById(R.id.skip_import_button) != null);
    assertEquals("ann@example.com", accounts.getEmail());
    assertTrue(accounts.isLoggedIn());
    String usage = friend.getText("/accounts/referralCode");
    assertTrue(usage, usage.contains("\"id\":" + accounts.getCurrentUserId()));

    // The social accounts page asks for the consent check, whose result brings up the consent form.
    Intent check;
    do {
      check = shadowOf(activity.getApplication()).getNextStartedService();
    } while (!"ACTION_CHECK_ANALYTICS_CONSENT_ENABLED".equals(check.getAction()));
    Robolectric.buildService(ActionService.class, check).create().startCommand(0, 1);
    StandInUser.waitFor("the consent form", () -> activity.getSupportFragmentManager().findFragmentByTag("AnalyticsConsentDialogFragment") != null);

    activity.findViewById(R.id.skip_import_button).performClick();
    StandInUser.waitFor("the auto-upload tip", () -> activity.findViewById(R.id.auto_upload_tip_skip) != null);
    activity.findViewById(R.id.auto_upload_tip_skip).performClick();
    idle();
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
