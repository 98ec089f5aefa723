/*
 * Checks where StartupActivity sends the user: a fresh install goes to LoginActivity, a successful
 * login result opens SidebarActivity showing the home timeline, and a user who has already logged
 * in goes straight to SidebarActivity on a later start. Each test first clears the shared
 * AccountManager. It then builds activities with Robolectric and reads the intents they start from
 * their shadows rather than launching them.
 */
package com.brirotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.brirotix.login.LoginActivity;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.ui.sidebar.SidebarActivity;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AccountManager;
import unnamed.HomeTimelineFragment;
import unnamed.SocialIntegrationFragment;

@RunWith(AppTestRunner.class)
public class StartupActivityTest extends StandInServerFixture {

  @Before
  public void setUp() {
    // The shared instance of an earlier test holds that test's application.
    AccountManager.instance = null;
  }

  @Test
  public void freshInstallRoutesToLogin() {
    StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();

    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void loginResultOpensTheHomeTimeline() {
    StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
    // Keeps the login request started for a result, so it can be answered below.
    ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
    AccountManager accounts = AccountManager.getInstance(activity);
    // Signs up through AccountManager directly and waits until it is no longer busy, so an account
    // exists before the result arrives.
    accounts.signUp("Ann", "Lee", "ann@example.com", "secret1", null, null, null);
    StandInUser.waitFor("sign-up", () -> !accounts.isBusy());

    shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);

    Intent home = shadowOf(activity).getNextStartedActivity();
    assertEquals(SidebarActivity.class.getName(), home.getComponent().getClassName());
    // After handing off to the sidebar, the startup screen finishes itself.
    assertTrue(activity.isFinishing());
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class, home).setup().get();
    // Idling lets the sidebar's fragment transactions commit before they are inspected.
    shadowOf(Looper.getMainLooper()).idle();
    Fragment route = sidebar.getSupportFragmentManager().findFragmentById(R.id.sidebar_content);
    // The route fragment in sidebar_content holds the home timeline as its first child.
    assertTrue(route.getChildFragmentManager().getFragments().get(0) instanceof HomeTimelineFragment);
  }

  @Test
  public void aReturningUserStartsAtHome() throws IOException {
    // The account exists only on the server here; the log-in itself goes through the login screen
    // below.
    StandInUser.signUp(AppTestRunner.server, "cy@example.com", "secret1");
    StartupActivity first = Robolectric.buildActivity(StartupActivity.class).setup().get();
    // The login screen is built from the intent that the startup screen started for a result.
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(first).getNextStartedActivityForResult().intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    login.findViewById(R.id.onboarding_phone_login).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    ((EditText) login.findViewById(R.id.brirotix_login_email_address)).setText("cy@example.com");
    ((EditText) login.findViewById(R.id.brirotix_login_password)).setText("secret1");
    login.findViewById(R.id.brirotix_login_button).performClick();

    // The account's figures, fetched after the log-in, leave the social accounts page as it is.
    AccountManager accounts = AccountManager.getInstance(login);
    StandInUser.waitFor("the social accounts page", () -> login.findViewById(R.id.skip_import_button) != null);
    Fragment social = login.routeFragment.getChildRoute();
    assertTrue(social instanceof SocialIntegrationFragment);
    // The test treats Long.MIN_VALUE as the count not yet fetched.
    StandInUser.waitFor("the account's figures", () -> accounts.getDocumentsCount() != Long.MIN_VALUE);
    // The same instance means the fetched figures did not replace the route.
    assertTrue(social == login.routeFragment.getChildRoute());

    // A second start, with the login saved, goes to the sidebar.
    StartupActivity second = Robolectric.buildActivity(StartupActivity.class).setup().get();
    assertEquals(SidebarActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
  }
}
