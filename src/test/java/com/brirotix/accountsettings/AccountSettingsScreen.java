package com.brirotix.accountsettings;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.view.View;
import androidx.fragment.app.Fragment;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.ui.sidebar.SidebarActivity;


import java.io.IOException;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import unnamed.AccountSettingsContentFragment;
import unnamed.FragmentFinder;
import unnamed.TfaEnterPasswordFragment;
import unnamed.TfaFlowFragment;
import unnamed.TwoFactorAuthSettingsFragment;
import unnamed.UploadSettingsFragment;

/**
 * A job of the account settings screen, opened from the home screen's account button of a
 * logged-in user, against the stand-in server. One job a class, each in its own JVM: the app's
 * account state (UserState's) stays bound to the first test's application.
 */
@RunWith(AppTestRunner.class)
public abstract class AccountSettingsScreen extends StandInServerFixture {
  protected final Application app = RuntimeEnvironment.getApplication();
  protected SidebarActivity sidebar;

  /** Opens the app's home and taps its account button. */
  protected void openSettings() {
    sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    StandInUser.waitFor("home", () -> sidebar.findViewById(R.id.home_menu_account) != null);
    tap(R.id.home_menu_account);
    waitForScreen(AccountSettingsContentFragment.class);
  }

  /** Logs ed in, opens the upload settings from the account settings and waits for their values. */
  protected UploadSettingsFragment openUploadSettings() throws IOException {
    Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    StandInUser.logIn(app, AppTestRunner.server, "ed@example.com", "secret1");
    openSettings();
    tap(R.id.account_upload_settings);
    UploadSettingsFragment settings = waitForScreen(UploadSettingsFragment.class);
    StandInUser.waitFor("the settings loaded", () -> settings.dataLoaded);
    return settings;
  }

  /** Logs the user in, turns two-factor on from the security screen and gives its password, up to the number step. */
  protected TfaFlowFragment openTwoFactorNumberStep(String email) throws Exception {
    StandInUser.logIn(app, AppTestRunner.server, email, "secret1");
    openSettings();
    tap(R.id.account_security_settings);
    TwoFactorAuthSettingsFragment security = waitForScreen(TwoFactorAuthSettingsFragment.class);
    security.tfaSwitch.setPressed(true);
    security.tfaSwitch.performClick();
    TfaEnterPasswordFragment password = waitForScreen(TfaEnterPasswordFragment.class);
    password.inputText.setText("secret1");
    password.nextButton.performClick();
    CloudSyncTest.runActionService("ACTION_LOGIN");
    return waitForScreen(TfaFlowFragment.class);
  }

  protected void tap(int id) {
    View view = sidebar.findViewById(id);
    assertTrue(view.isShown());
    view.performClick();
  }

  /** The screen of the given type once it is shown, a new one where an older one stands. */
  protected <T extends Fragment> T waitForScreen(Class<T> type) {
    Fragment[] found = new Fragment[1];
    StandInUser.waitFor(type.getSimpleName(), () -> {
      found[0] = FragmentFinder.findFragment(sidebar.getSupportFragmentManager(), f -> type.isInstance(f) && f.isResumed());
      return found[0] != null;
    });
    return type.cast(found[0]);
  }
}
