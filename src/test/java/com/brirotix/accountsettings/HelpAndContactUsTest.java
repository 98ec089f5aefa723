/*
 * Taps the help and contact-us rows of the account settings and checks that each starts the app's
 * web page activity with the expected URL in its fragment_args bundle. The contact-us URL also
 * carries the user's first name and email as query parameters.
 */
package com.brirotix.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.standin.StandInUser;
import com.brirotix.util.web.WebPageActivity_;

import org.junit.Test;

/** The help and contact-us rows: each opens its page in the app's web screen. */
public class HelpAndContactUsTest extends AccountSettingsScreen {
  @Test
  public void helpAndContactUsOpenTheirPages() throws Exception {
    StandInUser.logIn(app, AppTestRunner.server, "hal@example.com", "secret1");
    openSettings();

    tap(R.id.account_help);
    assertEquals(app.getString(R.string.account_settings_brirotix_help_url), openedPage().toString());

    tap(R.id.account_contact_us);
    Uri contact = openedPage();
    // Strips the query so that the base URL can be compared on its own.
    assertEquals(app.getString(R.string.account_settings_brirotix_contact_us_url), contact.buildUpon().clearQuery().toString());
    assertEquals("Test", contact.getQueryParameter("first_name"));
    assertEquals("hal@example.com", contact.getQueryParameter("email"));
  }

  private Uri openedPage() {
    // Takes the next activity that the sidebar started, so each tap must be followed by one call.
    Intent page = shadowOf(sidebar).getNextStartedActivity();
    assertEquals(WebPageActivity_.class.getName(), page.getComponent().getClassName());
    return Uri.parse(page.getBundleExtra("fragment_args").getString("url"));
  }
}
