/*
 * Tests the app's default-SMS-app role: the manifest entries that let the platform offer the app
 * as the default, and the full round in which a restore takes the role and a later sync asks to
 * give it back. The second test backs up two messages, clears them, records another package as the
 * default, and restores through the DeviceDataBackupTest helpers. It stands in for the system by
 * setting the default package itself. It then runs a foreground sync, catches the home intent the
 * app starts, opens it, and follows the reminder to the system request naming the former package.
 */
package com.brirotix.backup.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.brirotix.AppTestRunner;
import com.brirotix.backup.DeviceDataBackupTest;
import com.brirotix.backup.DeviceProvider;
import com.brirotix.backup.ui.RestoreFragment;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.ui.sidebar.SidebarActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppComponent;
import unnamed.BackupOptions;
import unnamed.DefaultSmsAppDialog;
import unnamed.DefaultSmsDialog;
import unnamed.ItemTypeRegistry;
import unnamed.SyncManager;

@RunWith(AppTestRunner.class)
public class SmsActivityTest extends StandInServerFixture {

  /**
   * The platform offers an app as the default SMS app (which the restore asks to become) when its
   * screen answers SENDTO and its service RESPOND_VIA_MESSAGE; the screen, started so, closes.
   */
  @Test
  public void theSmsScreenAndServiceAnswerAsADefaultSmsAppsAndTheScreenCloses() {
    PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
    // An smsto uri with an empty scheme-specific part, enough to match intent filters on the
    // scheme alone.
    Uri smsto = Uri.fromParts("smsto", "", null);
    ServiceInfo respond = packages.resolveService(new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE, smsto), 0).serviceInfo;
    assertEquals(SmsService.class.getName(), respond.name);
    // The service must require SEND_RESPOND_VIA_MESSAGE, as the platform requires of a
    // respond-via-message service.
    assertEquals(Manifest.permission.SEND_RESPOND_VIA_MESSAGE, respond.permission);
    Intent send = new Intent(Intent.ACTION_SENDTO, smsto);
    // MATCH_DEFAULT_ONLY limits the match to activities whose filter has the DEFAULT category, as
    // startActivity resolves them.
    assertEquals(SmsActivity.class.getName(), packages.resolveActivity(send, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

    SmsActivity activity = Robolectric.buildActivity(SmsActivity.class, send).setup().get();

    assertEquals("No SMS functionality implemented.", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());
  }

  /**
   * A restore of two SMS makes the app the default SMS app, the former app recorded; the next sync
   * reminds the user to give the role back, and the reminder's button asks the system for the former app.
   */
  @Test
  @Config(qualifiers = "w320dp-h470dp")
  public void afterARestoreTheNextSyncRemindsToHandTheSmsRoleBack() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    DeviceProvider.install();
    shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "smsrole@example.com", "secret");
    ContentResolver resolver = app.getContentResolver();
    // Two messages of different types, inbox and sent, which the restore count below expects back
    // together.
    resolver.insert(Telephony.Sms.CONTENT_URI, DeviceDataBackupTest.sms("+15550100", "one", Telephony.Sms.MESSAGE_TYPE_INBOX));
    resolver.insert(Telephony.Sms.CONTENT_URI, DeviceDataBackupTest.sms("+15550100", "two", Telephony.Sms.MESSAGE_TYPE_SENT));
    new BackupOptions().setBackupSms(true).start(app);
    DeviceDataBackupTest.handleActionIntent(app, "ACTION_BACKUP_DEVICE_DATA");
    StandInUser.waitFor("the backup on the server", () -> DeviceDataBackupTest.backups(user).size() == 1);
    // Cleared so that the count after the restore is exactly the two restored messages.
    resolver.delete(Telephony.Sms.CONTENT_URI, null, null);

    // Another package holds the role first; its name is what the reminder must later ask for.
    ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.messages");
    ActivityController<SidebarActivity> screen = Robolectric.buildActivity(SidebarActivity.class).setup();
    RestoreFragment restore = DeviceDataBackupTest.openRestore(screen.get(), 1);
    DeviceDataBackupTest.confirmRestore(restore);
    // The restore asks the system to make the app the default SMS app; the user agrees and comes back.
    StandInUser.waitFor("the SMS app prompt", () -> restore.getChildFragmentManager().findFragmentByTag(DefaultSmsAppDialog.FRAGMENT_TAG) != null);
    ((DefaultSmsAppDialog) restore.getChildFragmentManager().findFragmentByTag(DefaultSmsAppDialog.FRAGMENT_TAG)).positiveButtonLayout.performClick();
    // Set by hand, as if the system had granted the role after the user agreed.
    ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
    // The restore's spinner draws a frame after each frame; frames come only when the clock moves.
    ShadowChoreographer.setPaused(true);
    // Pausing and resuming the screen stands in for the user's return from the system prompt; the
    // 500 ms of idling lets the restore go on while the paused Choreographer draws no frames.
    screen.pause().resume();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    DeviceDataBackupTest.restoreStarted(app);
    StandInUser.waitFor("the two SMS restored", () -> DeviceDataBackupTest.count(resolver, Telephony.Sms.CONTENT_URI, null, null) == 2);

    // The next sync's message comes to home in the intent that opens it.
    SyncManager.getInstance().submitTask(ItemTypeRegistry.FOREGROUND_SYNC);
    // A one-slot array lets the lambda keep the home intent across polls; an intent already found
    // is kept when a later poll finds none or finds another activity.
    Intent[] home = new Intent[1];
    StandInUser.waitFor("home with the sync's message", () -> {
      // Each poll runs 100 ms of the main looper so that the sync's posted work can start the
      // activity.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Intent started = shadowOf(app).getNextStartedActivity();
      home[0] = started != null && new ComponentName(app, SidebarActivity.class).equals(started.getComponent()) ? started : home[0];
      return home[0] != null;
    });
    // The sidebar is built from the caught intent so that it receives the sync's message and can
    // show the reminder.
    SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class, home[0]).setup().get();
    StandInUser.waitFor("the reminder", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      return sidebar.getSupportFragmentManager().findFragmentByTag(DefaultSmsDialog.TAG) != null;
    });
    ((DefaultSmsDialog) sidebar.getSupportFragmentManager().findFragmentByTag(DefaultSmsDialog.TAG)).positiveButtonLayout.performClick();
    Intent[] asked = new Intent[1];
    StandInUser.waitFor("the system asked for the former app", () -> {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Intent started = shadowOf(sidebar).getNextStartedActivity();
      asked[0] = started != null && Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT.equals(started.getAction()) ? started : asked[0];
      // The request must name the package recorded before the restore as the former default.
      return asked[0] != null && "com.example.messages".equals(asked[0].getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
    });
    // The sync ends before the next test.
    AppComponent syncer = SyncManager.getInstance().getActiveSyncer();
    StandInUser.waitFor("the sync's end", () -> {
      // The lock on the syncer is held while both sets are read, so the two reads see one state.
      synchronized (syncer) {
        return !syncer.pending.contains(ItemTypeRegistry.FOREGROUND_SYNC) && !syncer.running.contains(ItemTypeRegistry.FOREGROUND_SYNC);
      }
    });
    // Frames resume for later tests, since the paused state was set on the shadow class rather
    // than on this screen.
    ShadowChoreographer.setPaused(false);
  }
}
