package com.brirotix.util.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.ui.sidebar.SidebarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AccountManager;
import unnamed.AccountPage;
import unnamed.AccountWebPages;
import unnamed.WebPageFragment;

/** The app's web pages, shown in its own web screen. */
@RunWith(AppTestRunner.class)
public class WebPageActivityTest {

  @Test
  public void theHelpPageOpensInTheAppsWebScreen() {
    Application app = RuntimeEnvironment.getApplication();
    // The log-in screen's "skip" opens the app without an account.
    AccountManager.getInstance(app).logout();
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();

    // What the account settings' help row runs.
    AccountWebPages.openHelp(sidebar, AccountPage.getInstance());
    Intent page = shadowOf(sidebar).getNextStartedActivity();
    WebPageActivity web = Robolectric.buildActivity(WebPageActivity_.class, page).setup().get();

    WebPageFragment fragment = (WebPageFragment) web.getSupportFragmentManager().findFragmentById(R.id.web_page_fragment_container);
    assertEquals(app.getString(R.string.account_settings_brirotix_help_url), shadowOf(fragment.webView).getLastLoadedUrl());
  }
}
