/*
 * Covers refer-a-friend. One test installs a fake mail app that handles plain-text sends and opens
 * the invite from the settings. It checks that the chooser's share text ends with the server's
 * referral code, then fires the chooser's result callback with that mail app and watches the app
 * log for the receiver's record. The other test calls the receiver's target lookup directly with
 * no package name and expects the unknown target.
 */
package com.brirotix.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.accountsettings.referfriend.ReferFriendBroadcastReceiver;
import com.brirotix.standin.StandInUser;
import com.brirotix.ui.components.actionbar.ActionBar;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import unnamed.AppLog;
import unnamed.Disposable;
import unnamed.LogRecord;
import unnamed.ReferFriendFragment;
import unnamed.ShareTarget;

/** The refer-a-friend row: the invite through the app the user picks. */
public class ReferFriendTest extends AccountSettingsScreen {
  @Test
  public void referAFriendSharesTheReferralCodeThroughTheChosenApp() throws Exception {
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "rae@example.com", "secret1");
    ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Send");
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
    // The ACTION_SEND text/plain filter makes the mail activity a share target.
    shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, IntentFilter.create(Intent.ACTION_SEND, "text/plain"));
    openSettings();

    tap(R.id.refer_friend);
    waitForScreen(ReferFriendFragment.class);
    StandInUser.waitFor("the invite button", () -> sidebar.findViewById(R.id.refer_friend_placeholder_invite_btn) != null);
    assertEquals(app.getString(R.string.refer_friend), ((ActionBar) sidebar.getToolbar()).titleView.getText().toString());
    tap(R.id.refer_friend_placeholder_invite_btn);
    Intent[] chooser = new Intent[1];
    // Keeps taking started activities until one is a chooser; any earlier starts are used up by
    // the loop.
    StandInUser.waitFor("the chooser", () -> (chooser[0] = shadowOf(sidebar).getNextStartedActivity()) != null
        && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));

    // The code comes from the server's referral endpoint, not from the app.
    String code = JsonParser.parseString(user.getText("/accounts/referralCode")).getAsJsonObject().get("referralCode").getAsString();
    // The chooser wraps the actual send intent as its EXTRA_INTENT.
    Intent invite = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).endsWith(code));
    assertTrue(sidebar.findViewById(R.id.refer_friend_placeholder_invite_btn).isEnabled());

    // The platform tells the app which app was chosen.
    List<LogRecord> chosen = new ArrayList<>();
    // Subscribes before the callback fires, so the receiver's record can't be missed.
    Disposable log = AppLog.events().subscribe(record -> {
      if ("ReferFriendBroadcastReceiver".equals(record.tag)) {
        chosen.add(record);
      }
    });
    IntentSender callback = chooser[0].getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
    // Sends the chosen component through the chooser's IntentSender, as the platform does once the
    // user picks an app.
    callback.sendIntent(app, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, mail), null, null);
    StandInUser.waitFor("the chosen app", () -> !chosen.isEmpty());
    // Ends the subscription so that it doesn't outlive the test.
    log.dispose();
    // The receiver logs the chosen component as the first argument of its first record.
    assertEquals(mail, chosen.get(0).args[0]);
  }

  @Test
  public void aChooserCallbackWithoutAChosenAppGivesNoKnownTarget() {
    // The chooser reports no component, so the receiver gets a null package name.
    assertEquals(ShareTarget.unknown(), new ReferFriendBroadcastReceiver().resolveShareTarget(app, null));
  }
}
