package com.brirotix.login.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.StartupActivity;
import com.brirotix.ui.sidebar.SidebarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AccountManager;
import unnamed.InstallTracker;

@RunWith(AppTestRunner.class)
public class OnboardingActivityTest {

  @Test
  public void aSkippedLoginIsOnboardedOnceThenContinuesToTheSidebar() {
    Application app = RuntimeEnvironment.getApplication();
    // The log-in screen's "skip": nobody logs in and the login is left pending.
    AccountManager.getInstance(app).logout();

    StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
    Intent next = shadowOf(startup).getNextStartedActivity();
    assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());

    OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(InstallTracker.getInstance(app).isFirstLaunch());
    assertEquals(View.GONE, onboarding.findViewById(R.id.onboarding_phone_login).getVisibility());
    View continueButton = onboarding.findViewById(R.id.onboarding_phone_continue);
    assertEquals(View.VISIBLE, continueButton.getVisibility());

    continueButton.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(SidebarActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
    assertTrue(onboarding.isFinishing());
  }
}
