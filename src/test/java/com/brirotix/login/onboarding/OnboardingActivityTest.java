/*
 * Tests the first-run path from the startup screen through onboarding to the sidebar, and the
 * onboarding inside the log-in screen. That covers opening and closing the sign-up form, the
 * sign-up error dialog, and the phone-size layout of the onboarding pager and its dots. Fragments
 * are located with findFragment, which searches nested child managers. The two tests that build
 * the log-in screen pause and stop it at their end, so it stops following the shared log-in
 * broadcasts.
 */
package com.brirotix.login.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.StartupActivity;
import com.brirotix.login.LoginActivity;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.ui.sidebar.SidebarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.AccountManager;
import unnamed.DialogFactory;
import unnamed.AppBroadcaster;
import unnamed.InstallTracker;
import unnamed.OnboardingPhoneFragment;
import unnamed.ServerErrorDialog;
import unnamed.SignUpFragment;

@RunWith(AppTestRunner.class)
public class OnboardingActivityTest {

  @Test
  public void aSkippedLoginIsOnboardedOnceThenContinuesToTheSidebar() {
    Application app = RuntimeEnvironment.getApplication();
    // The log-in screen's "skip": nobody logs in and the login is left pending.
    AccountManager.getInstance(app).logout();

    StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
    Intent next = shadowOf(startup).getNextStartedActivity();
    // With the login left pending, startup sends the user to onboarding, not straight to the
    // sidebar.
    assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());

    OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    // Showing onboarding clears the first-launch mark, so the next start is no longer a first
    // launch.
    assertFalse(InstallTracker.getInstance(app).isFirstLaunch());
    // A user who already skipped the log-in is offered Continue, not the log-in row.
    assertEquals(View.GONE, onboarding.findViewById(R.id.onboarding_phone_login).getVisibility());
    View continueButton = onboarding.findViewById(R.id.onboarding_phone_continue);
    assertEquals(View.VISIBLE, continueButton.getVisibility());

    continueButton.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(SidebarActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
    assertTrue(onboarding.isFinishing());
  }

  @Test
  public void theLogInScreensOnboardingLeadsToSignUpAndBackLeadsToTheOnboarding() {
    ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idle();
    // Before the tap, only the onboarding fragment is present; no sign-up form exists yet anywhere
    // in the tree.
    assertNull(findFragment(controller.get().getSupportFragmentManager(), SignUpFragment.class));

    controller.get().findViewById(R.id.onboarding_phone_sign_up).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertNotNull(findFragment(controller.get().getSupportFragmentManager(), SignUpFragment.class));

    // The system Back closes the sign-up form, not the log-in screen.
    controller.get().onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(findFragment(controller.get().getSupportFragmentManager(), SignUpFragment.class));
    assertNotNull(findFragment(controller.get().getSupportFragmentManager(), OnboardingPhoneFragment.class));
    assertFalse(controller.get().isFinishing());
    // Stopped, it no longer follows the log-in state, which the app's event bus keeps beyond this test.
    controller.pause().stop();
  }

  @Test
  public void aFailedSignUpShowsItsErrorDialog() {
    ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idle();
    controller.get().findViewById(R.id.onboarding_phone_sign_up).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    SignUpFragment signUp = (SignUpFragment) findFragment(controller.get().getSupportFragmentManager(), SignUpFragment.class);

    // What AccountManager leaves behind when the server fails the sign-up with a plain error.
    signUp.authManager.signUpError = new ServerErrorDialog();
    // The broadcast makes the sign-up fragment read the error that was left on its manager. The
    // dialog then lands in the fragment's own child manager, which is why the search starts there.
    AppBroadcaster.getInstance().post("ACTION_LOGIN_STATE_CHANGED");
    shadowOf(Looper.getMainLooper()).idle();

    assertNotNull(findFragment(signUp.getChildFragmentManager(), DialogFactory.class));
    controller.pause().stop();
  }

  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theOnboardingPagerTakesTheWindowsRoomOnAPhone() {
    OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    View pager = onboarding.findViewById(R.id.onboarding_phone_pager);
    View window = onboarding.findViewById(android.R.id.content);
    // At 470dp of height, the pager must take at least half the content area, for example 235dp or
    // more of 470dp.
    assertTrue(pager.getHeight() + " of " + window.getHeight(), pager.getHeight() >= window.getHeight() / 2);
  }

  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void theDotsShowOneAPageInACentredRowAndATouchOnOneTurnsToItsPage() {
    StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
    Intent next = shadowOf(startup).getNextStartedActivity();
    OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    ViewPager pager = onboarding.findViewById(R.id.onboarding_phone_pager);
    ViewGroup dots = onboarding.findViewById(R.id.onboarding_phone_indicator);
    int pages = pager.getAdapter().getCount();
    // More than one page makes the first and last dots distinct views, so both the centring check
    // and the turn to another page mean something.
    assertTrue(pages > 1);
    assertEquals(pages, dots.getChildCount());
    View first = dots.getChildAt(0), last = dots.getChildAt(pages - 1);
    assertTrue(first.isShown() && first.getWidth() >= 40 && first.getHeight() >= 40);
    // Centred means equal margins within one pixel. In a 200-pixel row, a first dot starting at 70
    // needs a last dot ending at 130, leaving 70 on each side.
    assertEquals(first.getLeft(), dots.getWidth() - last.getRight(), 1);
    // On page 0, only the first dot is activated.
    assertTrue(first.isActivated() && !last.isActivated());

    // A touch on the last dot turns the pager to the last page and moves the activated state from
    // the first dot to the last.
    MediaViewerActivityTest.touch(onboarding, last);
    assertEquals(pages - 1, pager.getCurrentItem());
    assertTrue(last.isActivated() && !first.isActivated());
  }

  /**
   * Depth-first search in pre-order: each fragment is tested and then its own children are
   * searched before its next sibling. The first match found is returned, or null if no fragment of
   * that type exists at any depth.
   */
  static Fragment findFragment(FragmentManager manager, Class<?> type) {
    for (Fragment fragment : manager.getFragments()) {
      if (type.isInstance(fragment)) {
        return fragment;
      }
      Fragment child = findFragment(fragment.getChildFragmentManager(), type);
      if (child != null) {
        return child;
      }
    }
    return null;
  }
}
