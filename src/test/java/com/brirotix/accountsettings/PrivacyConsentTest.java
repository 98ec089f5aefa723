package com.brirotix.accountsettings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.CloudSyncTest;

import org.junit.Test;

import unnamed.AccountPrivacyFragment;
import unnamed.InitGate;

/** The privacy row: the consent form, answered to the server. */
public class PrivacyConsentTest extends AccountSettingsScreen {
  @Test
  public void privacyConsentReachesTheServer() throws Exception {
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "ivy@example.com", "secret1");
    // The row is offered on phones, which have telephony.
    shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    openSettings();

    tap(R.id.account_privacy_and_contact_permissions);
    AccountPrivacyFragment privacy = waitForScreen(AccountPrivacyFragment.class);
    assertTrue(shadowOf(privacy.webView).getLastLoadedUrl().startsWith(AppTestRunner.server.getEndpoint() + "/userconsent/form"));
    privacy.submitButton.performClick();
    // The form the page holds, as the platform's WebView reads it for the app.
    shadowOf(privacy.webView).getLastEvaluatedJavascriptCallback().onReceiveValue("[[\"analyticsConsent\",\"true\"]]");
    CloudSyncTest.runActionService("ACTION_SUBMIT_ANALYTICS_CONSENT");

    StandInUser.waitFor("the consent taken", InitGate::isEnabled);
    assertTrue(user.getText("/userconsent").contains("\"analyticsConsent\":true"));
  }
}
