package com.brirotix.sharing.openlink;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.login.LoginActivity;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.ActionService;
import com.brirotix.sync.CloudSyncTest;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.AccountManager;

/**
 * A guest's log-in from a shared link's offer. A class of its own: the app's account state
 * (UserState's) stays bound to the first test's application.
 */
@RunWith(AppTestRunner.class)
public class ShareLinkGuestLogInTest extends StandInServerFixture {

  /** The guest logs in on the log-in screen, which goes on to the social accounts page, also when it is made anew. */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void aGuestLogsInFromTheLinksOffer() throws Exception {
    String eve = CloudSyncTest.signUp("eve@example.com", "secret1");
    long photo = CloudSyncTest.upload(eve, "harbour.jpg", MediaViewerActivityTest.jpeg());
    String link = JsonParser.parseString(CloudSyncTest.json("POST", "/share/key", eve,
        "{\"brirotixContentType\":\"MEDIAITEM\",\"contentId\":" + photo + "}")).getAsJsonObject().get("shortUrl").getAsString();
    CloudSyncTest.signUp("fay@example.com", "secret1");
    AccountManager accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
    accounts.logout();

    ShareLinkInterceptActivity screen = Robolectric.buildActivity(ShareLinkInterceptActivity_.class,
        new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)).setup().get();
    StandInUser.waitFor("the log-in offer", () -> screen.findViewById(R.id.placeholder_log_in_button) != null
        && screen.findViewById(R.id.placeholder_log_in_button).isShown());
    MediaViewerActivityTest.touch(screen, screen.findViewById(R.id.placeholder_log_in_button));
    ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
    MediaViewerActivityTest.touch(login.get(), login.get().findViewById(R.id.onboarding_phone_login));
    StandInUser.waitFor("the log-in form", () -> login.get().findViewById(R.id.brirotix_login_button) != null);
    ((EditText) login.get().findViewById(R.id.brirotix_login_email_address)).setText("fay@example.com");
    ((EditText) login.get().findViewById(R.id.brirotix_login_password)).setText("secret1");
    MediaViewerActivityTest.touch(login.get(), login.get().findViewById(R.id.brirotix_login_button));
    StandInUser.waitFor("the social accounts page", () -> accounts.isLoggedIn() && login.get().findViewById(R.id.skip_import_button) != null);

    // A change of the phone's settings (its language, its dark theme) makes the screen anew: it
    // starts on the social accounts page, which asks for the consent check, whose result brings up
    // the consent form.
    login.recreate();
    StandInUser.waitFor("the social accounts page anew", () -> login.get().findViewById(R.id.skip_import_button) != null);
    Intent check;
    do {
      check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    } while (!"ACTION_CHECK_ANALYTICS_CONSENT_ENABLED".equals(check.getAction()));
    Robolectric.buildService(ActionService.class, check).create().startCommand(0, 1);
    StandInUser.waitFor("the consent form", () -> login.get().getSupportFragmentManager().findFragmentByTag("AnalyticsConsentDialogFragment") != null);
  }
}
