package com.brirotix.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.standin.StandInServer;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.ActionService;
import com.brirotix.ui.sidebar.SidebarActivity;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AccountManager;
import unnamed.AccountSettingsFragment2;
import unnamed.AppLog;
import unnamed.Disposable;
import unnamed.EditProfileFragment;
import unnamed.FragmentFinder;
import unnamed.LogRecord;
import unnamed.ReferFriendFragment;
import unnamed.TfaDisableFragment;
import unnamed.TwoFactorAuthSettingsFragment;

/**
 * The jobs of the account settings screen, opened from the home screen's account button of a
 * logged-in user, against the stand-in server.
 */
@RunWith(AppTestRunner.class)
public class AccountSettingsTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private SidebarActivity sidebar;

  @BeforeClass
  public static void startServer() throws IOException {
    AppTestRunner.server = StandInServer.start();
  }

  @AfterClass
  public static void stopServer() {
    AppTestRunner.server.stop();
    AppTestRunner.server = null;
  }

  @Before
  public void setUp() {
    // The shared instance of an earlier test holds that test's application.
    AccountManager.instance = null;
  }

  @Test
  public void securityShowsTwoFactorOnAndTurnsItOffWithTheRightPasswordOnly() throws Exception {
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "tia@example.com", "secret1");
    user.put("/accounts/twofactor", "{\"enabled\":true}");
    openSettings();
    String account = "/accounts/" + AccountManager.getInstance(app).getCurrentUserId();

    tap(R.id.account_security_settings);
    TwoFactorAuthSettingsFragment security = waitForScreen(TwoFactorAuthSettingsFragment.class);
    StandInUser.waitFor("two-factor on", () -> security.tfaSwitch.isChecked());

    security.tfaSwitch.setPressed(true);
    security.tfaSwitch.performClick();
    TfaDisableFragment disable = waitForScreen(TfaDisableFragment.class);
    disable.inputText.setText("wrong22");
    disable.nextButton.performClick();
    runActionService("ACTION_DISABLE_TFA");
    StandInUser.waitFor("the refusal", () -> disable.isFailed());
    assertTrue(user.getText(account).contains("\"twoFactorEnabled\":true"));

    disable.inputText.setText("secret1");
    disable.nextButton.performClick();
    runActionService("ACTION_DISABLE_TFA");
    TwoFactorAuthSettingsFragment after = waitForScreen(TwoFactorAuthSettingsFragment.class);
    assertTrue(user.getText(account).contains("\"twoFactorEnabled\":false"));
    assertFalse(after.tfaSwitch.isChecked());
  }

  @Test
  public void editedNameReachesTheServer() throws Exception {
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "nia@example.com", "secret1");
    openSettings();

    tap(R.id.action_edit);
    EditProfileFragment edit = waitForScreen(EditProfileFragment.class);
    assertEquals("nia@example.com", edit.emailField.getText().toString());
    edit.firstNameField.setText("Nia");
    edit.lastNameField.setText("Long");
    edit.actionButtons.getClickableView().performClick();
    runActionService("ACTION_CHANGE_ACCOUNT");

    waitForScreen(AccountSettingsFragment2.class);
    String account = user.getText("/accounts/" + AccountManager.getInstance(app).getCurrentUserId());
    assertTrue(account, account.contains("\"firstName\":\"Nia\",\"lastName\":\"Long\""));
  }

  @Test
  public void referAFriendSharesTheReferralCodeThroughTheChosenApp() throws Exception {
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "rae@example.com", "secret1");
    ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Send");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, IntentFilter.create(Intent.ACTION_SEND, "text/plain"));
    openSettings();

    tap(R.id.refer_friend);
    waitForScreen(ReferFriendFragment.class);
    StandInUser.waitFor("the invite button", () -> sidebar.findViewById(R.id.refer_friend_placeholder_invite_btn) != null);
    tap(R.id.refer_friend_placeholder_invite_btn);
    Intent[] chooser = new Intent[1];
    StandInUser.waitFor("the chooser", () -> (chooser[0] = shadowOf(sidebar).getNextStartedActivity()) != null
        && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));

    String code = JsonParser.parseString(user.getText("/accounts/referralCode")).getAsJsonObject().get("referralCode").getAsString();
    Intent invite = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith(code));
    assertTrue(sidebar.findViewById(R.id.refer_friend_placeholder_invite_btn).isEnabled());

    // The platform tells the app which app was chosen.
    List<LogRecord> chosen = new ArrayList<>();
    Disposable log = AppLog.events().subscribe(record -> {
      if ("ReferFriendBroadcastReceiver".equals(record.tag)) {
        chosen.add(record);
      }
    });
    IntentSender callback = chooser[0].getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
    callback.sendIntent(app, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, mail), null, null);
    StandInUser.waitFor("the chosen app", () -> !chosen.isEmpty());
    log.dispose();
    assertEquals(mail, chosen.get(0).args[0]);
  }

  /** Opens the app's home and taps its account button. */
  private void openSettings() {
    sidebar = Robolectric.buildActivity(SidebarActivity.class).setup().get();
    StandInUser.waitFor("home", () -> sidebar.findViewById(R.id.home_menu_account) != null);
    tap(R.id.home_menu_account);
    waitForScreen(AccountSettingsFragment2.class);
  }

  private void tap(int id) {
    View view = sidebar.findViewById(id);
    assertTrue(view.isShown());
    view.performClick();
  }

  /** The screen of the given type once it is shown, a new one where an older one stands. */
  private <T extends Fragment> T waitForScreen(Class<T> type) {
    Fragment[] found = new Fragment[1];
    StandInUser.waitFor(type.getSimpleName(), () -> {
      found[0] = FragmentFinder.findFragment(sidebar.getSupportFragmentManager(), f -> type.isInstance(f) && f.isResumed());
      return found[0] != null;
    });
    return type.cast(found[0]);
  }

  /** Runs the ActionService intent with the action that the app started, as the platform would. */
  private void runActionService(String action) {
    Intent intent;
    do {
      intent = shadowOf(app).getNextStartedService();
    } while (!action.equals(intent.getAction()));
    Robolectric.buildService(ActionService.class, intent).create().startCommand(0, 1);
  }
}
