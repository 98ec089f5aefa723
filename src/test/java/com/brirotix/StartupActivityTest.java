package com.brirotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.brirotix.login.LoginActivity;
import com.brirotix.standin.StandInServer;
import com.brirotix.standin.StandInUser;
import com.brirotix.ui.sidebar.SidebarActivity;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AccountManager;
import unnamed.HomeFragment2;

@RunWith(AppTestRunner.class)
public class StartupActivityTest {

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
  public void freshInstallRoutesToLogin() {
    StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();

    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void loginResultOpensTheHomeTimeline() {
    StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
    ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
    AccountManager accounts = AccountManager.getInstance(activity);
    accounts.signUp("Ann", "Lee", "ann@example.com", "secret1", "EUR", "DE", "de");
    StandInUser.waitFor("sign-up", () -> !accounts.isBusy());

    shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);

    Intent home = shadowOf(activity).getNextStartedActivity();
    assertEquals(SidebarActivity.class.getName(), home.getComponent().getClassName());
    assertTrue(activity.isFinishing());
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class, home).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    Fragment route = sidebar.getSupportFragmentManager().findFragmentById(R.id.sidebar_content);
    assertTrue(route.getChildFragmentManager().getFragments().get(0) instanceof HomeFragment2);
  }
}
