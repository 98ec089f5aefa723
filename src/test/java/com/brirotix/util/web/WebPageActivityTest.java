package com.brirotix.util.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.ui.sidebar.SidebarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.AccountManager;
import unnamed.AccountPage;
import unnamed.AccountWebPages;
import unnamed.WebPageFragment;

/** The app's web pages, shown in its own web screen. */
@RunWith(AppTestRunner.class)
public class WebPageActivityTest {

  @Test
  @Config(qualifiers = "w320dp-h470dp")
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
    // The page's frame, laid out in the next frame, takes the window's room under the action bar
    // (Robolectric's WebView itself is never laid out).
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(web.findViewById(android.R.id.content).getHeight() - web.findViewById(R.id.action_bar).getHeight(),
        ((View) fragment.webView.getParent()).getHeight());
  }
}
