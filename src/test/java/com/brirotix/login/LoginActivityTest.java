package com.brirotix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.ActionService;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.google.gson.JsonParser;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AccountManager;
import unnamed.AnalyticsConsentDialog;
import unnamed.ApiProvider;
import unnamed.LoginLauncher;

/**
 * The sign-up job through the log-in screen, as a fresh install shows it: onboarding, the sign-up
 * form with a friend's code (or the code the store's install referrer brought), the social
 * accounts page, the auto-upload tip, and back to the launcher with a result.
 */
@RunWith(AppTestRunner.class)
public class LoginActivityTest extends StandInServerFixture {

  @Before
  public void setUp() {
    // The shared instance of an earlier test holds that test's application.
    AccountManager.instance = null;
  }

  @Test
  public void signUpFormOpensTheNewAccountAppliesTheFriendsCodeAndFinishesWithSuccess() throws Exception {
    StandInUser friend = StandInUser.signUp(AppTestRunner.server, "quin@example.com", "secret1");
    LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    AccountManager accounts = signUp(activity, "ann@example.com", referralCode(friend));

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

    skipToHome(activity);
  }

  @Test
  public void theStoresReferrerCodeIsAppliedToTheAccountSignedUpNext() throws Exception {
    StandInUser friend = StandInUser.signUp(AppTestRunner.server, "ria@example.com", "secret1");
    // The store's broadcast to the app it installed through a friend's link.
    Application app = RuntimeEnvironment.getApplication();
    app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
        .putExtra("referrer", "utm_source=friend&brirotixPromoCode=" + referralCode(friend)));
    idle();

    AccountManager accounts = signUp(Robolectric.buildActivity(LoginActivity.class).setup().get(), "sam@example.com", "");

    String usage = friend.getText("/accounts/referralCode");
    assertTrue(usage, usage.contains("\"id\":" + accounts.getCurrentUserId()));
  }

  @Test
  public void theSignOnAppsAnswerOffersItsUserOnTheLogInScreenAndContinueLogsThemIn() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    installSignOnApp(app);
    StandInUser eva = StandInUser.signUp(AppTestRunner.server, "eva@example.com", "secret1");
    String code = AppTestRunner.server.issueSsoCode("Eva Moss", "eva@example.com", "+4915112345678");

    // A user who skipped the log-in opens the log-in screen (as the account settings' log-in row
    // does) and continues past its onboarding.
    AccountManager.getInstance(app).logout();
    SidebarActivity home = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    LoginLauncher.start(home);
    LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    idle();
    activity.findViewById(R.id.onboarding_phone_continue).performClick();
    idle();

    answerSignOnRequest(app, code);
    TextView email = activity.findViewById(R.id.gallery_login_email);
    StandInUser.waitFor("the sign-on user's address", () -> "eva@example.com".contentEquals(email.getText()));

    // Continue asks the sign-on app again, and its code logs the user in.
    activity.findViewById(R.id.gallery_login_button).performClick();
    idle();
    answerSignOnRequest(app, code);
    AccountManager accounts = AccountManager.getInstance(app);
    StandInUser.waitFor("the social accounts page", () -> accounts.isLoggedIn() && activity.findViewById(R.id.skip_import_button) != null);
    // The server answers the account's own user only.
    assertTrue(eva.getText("/accounts/" + accounts.getCurrentUserId()).contains("eva@example.com"));
    skipToHome(activity);
  }

  /** The social accounts page and the auto-upload tip skipped, back to home with success. */
  private static void skipToHome(LoginActivity activity) {
    activity.findViewById(R.id.skip_import_button).performClick();
    StandInUser.waitFor("the auto-upload tip", () -> activity.findViewById(R.id.auto_upload_tip_skip) != null);
    activity.findViewById(R.id.auto_upload_tip_skip).performClick();
    idle();
    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
  }

  /** The Micromax sign-on app is installed, with its user signed in to it. */
  public static void installSignOnApp(Application app) {
    ComponentName ssoApp = new ComponentName("com.micromaxinfo.sso", "com.micromaxinfo.sso.UserInfoReceiver");
    shadowOf(app.getPackageManager()).addReceiverIfNotPresent(ssoApp);
    shadowOf(app.getPackageManager()).addIntentFilterForReceiver(ssoApp, new IntentFilter("com.micromax.sso.intent.getUserInfo"));
  }

  /** The sign-on app answers the latest request on the callback action that the request names. */
  public static void answerSignOnRequest(Application app, String code) {
    Intent request = null;
    for (Intent sent : shadowOf(app).getBroadcastIntents()) {
      request = "com.micromax.sso.intent.getUserInfo".equals(sent.getAction()) ? sent : request;
    }
    app.sendBroadcast(new Intent(request.getStringExtra("APP_INCOMING_BROADCAST_RECEIVER")).setPackage(app.getPackageName())
        .putExtra("STATUS", "success").putExtra("CODE", code));
  }

  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void signUpByTouchShowsTheServersAnswerForATakenAddressAndSignsUpANewOne() throws Exception {
    StandInUser.signUp(AppTestRunner.server, "kim@example.com", "secret1");
    LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    EditText email = fillIn(activity, "kim@example.com", "");
    View button = activity.findViewById(R.id.brirotix_sign_up_button);
    MediaViewerActivityTest.touch(activity, button);
    StandInUser.waitFor("the taken address's error", () -> !AccountManager.getInstance(activity).isBusy() && email.getError() != null);
    assertEquals("This email address is already in use", email.getError().toString());

    email.setText("lou@example.com");
    MediaViewerActivityTest.touch(activity, button);
    StandInUser.waitFor("the social accounts page", () -> activity.findViewById(R.id.skip_import_button) != null);
  }

  /** On the log-in and the sign-up form, a typed password shows as dots until a touch on its toggle shows it, and a second hides it. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void typedPasswordsAreHiddenUntilTheToggleShowsThem() {
    int[][] forms = {{R.id.onboarding_phone_login, R.id.brirotix_login_password, R.id.brirotix_login_password_toggle},
        {R.id.onboarding_phone_sign_up, R.id.brirotix_sign_up_password, R.id.brirotix_sign_up_password_toggle}};
    for (int[] form : forms) {
      LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
      idle();
      MediaViewerActivityTest.touch(activity, activity.findViewById(form[0]));
      EditText password = activity.findViewById(form[1]);
      password.setText("secret1");
      idle();
      assertEquals("\u2022\u2022\u2022\u2022\u2022\u2022\u2022", password.getLayout().getText().toString());
      MediaViewerActivityTest.touch(activity, activity.findViewById(form[2]));
      assertEquals("secret1", password.getLayout().getText().toString());
      MediaViewerActivityTest.touch(activity, activity.findViewById(form[2]));
      assertEquals("\u2022\u2022\u2022\u2022\u2022\u2022\u2022", password.getLayout().getText().toString());
    }
  }

  /** Onboarding's sign-up, the form filled in and sent, up to the social accounts page. */
  private static AccountManager signUp(LoginActivity activity, String email, String promoCode) {
    fillIn(activity, email, promoCode);
    activity.findViewById(R.id.brirotix_sign_up_button).performClick();

    AccountManager accounts = AccountManager.getInstance(activity);
    StandInUser.waitFor("the social accounts page", () -> !accounts.isBusy() && activity.findViewById(R.id.skip_import_button) != null);
    return accounts;
  }

  /** Onboarding's sign-up form, filled in; its address field. */
  private static EditText fillIn(LoginActivity activity, String email, String promoCode) {
    idle();
    activity.findViewById(R.id.onboarding_phone_sign_up).performClick();
    idle();
    ((EditText) activity.findViewById(R.id.brirotix_sign_up_first_name)).setText("Ann");
    ((EditText) activity.findViewById(R.id.brirotix_sign_up_last_name)).setText("Lee");
    ((EditText) activity.findViewById(R.id.brirotix_sign_up_email_address)).setText(email);
    ((EditText) activity.findViewById(R.id.brirotix_sign_up_password)).setText("secret1");
    ((EditText) activity.findViewById(R.id.brirotix_sign_up_promo_code)).setText(promoCode);
    idle();
    return activity.findViewById(R.id.brirotix_sign_up_email_address);
  }

  private static String referralCode(StandInUser user) throws IOException {
    return JsonParser.parseString(user.getText("/accounts/referralCode")).getAsJsonObject().get("referralCode").getAsString();
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * On a phone, the consent form that a new account's social accounts page brings up holds its Submit, which reads a
   * word, whole in the form's card; a touch on it sends the form's answer to the server and closes the form.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theConsentFormsSubmitOnAPhoneSendsTheAnswer() throws Exception {
    LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
    signUp(activity, "ola@example.com", "");
    CloudSyncTest.runActionService("ACTION_CHECK_ANALYTICS_CONSENT_ENABLED");
    AnalyticsConsentDialog[] consent = new AnalyticsConsentDialog[1];
    MediaViewerActivityTest.waitInViewer("the consent form open", () -> (consent[0] = (AnalyticsConsentDialog)
        activity.getSupportFragmentManager().findFragmentByTag("AnalyticsConsentDialogFragment")) != null
        && consent[0].contentView != null && consent[0].contentView.getAlpha() == 1);
    Rect card = new Rect();
    Rect submit = new Rect();
    assertTrue(consent[0].contentView.getGlobalVisibleRect(card) && consent[0].submitButton.getGlobalVisibleRect(submit));
    assertTrue(card.contains(submit) && submit.height() == consent[0].submitButton.getHeight() && submit.height() >= 48);
    assertEquals("Submit", consent[0].submitButton.getText().toString());

    MediaViewerActivityTest.touch(consent[0].getDialog().getWindow(), consent[0].submitButton);
    shadowOf(consent[0].webView).getLastEvaluatedJavascriptCallback().onReceiveValue("[[\"analyticsConsent\",\"true\"]]");
    CloudSyncTest.runActionService("ACTION_SUBMIT_ANALYTICS_CONSENT");
    String session = ApiProvider.getInstance().loadCredentials(activity).getSessionKey();
    // The action sends the answer in the background; the server answers 404 until it has one.
    StandInUser.waitFor("the answer at the server", () -> {
      try {
        return CloudSyncTest.call("GET", "/userconsent", session, null, null).contains("\"analyticsConsent\":true");
      } catch (IOException notYet) {
        return false;
      }
    });
    MediaViewerActivityTest.waitInViewer("the form closed", () -> !consent[0].isAdded());
  }
}
