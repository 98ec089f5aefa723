package com.brirotix.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.backup.ui.BackupSettingsPagerFragment;
import com.brirotix.backup.ui.RestoreFragment;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.ActionService;
import com.brirotix.ui.components.actionbar.ActionBar;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephony;

import unnamed.BackupOptions;
import unnamed.BackupSettings;
import unnamed.BackupSettingsRequest;
import unnamed.FragmentFinder;
import unnamed.RestoreBackupDialog;

@RunWith(AppTestRunner.class)
public class DeviceDataBackupTest extends StandInServerFixture {

  @Test
  public void smsContactsAndCallsGoToTheServerAndComeBack() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The providers must exist before any insert below; without them the resolver has nothing to
    // answer the SMS, contacts and call-log uris.
    DeviceProvider.install();
    // Granted before the backup runs, so the app can read each kind it backs up and write contacts
    // and calls back during the restore.
    shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "backup@example.com", "secret");
    ContentResolver resolver = app.getContentResolver();
    resolver.insert(Telephony.Sms.CONTENT_URI, sms("+15550100", "see you at noon", Telephony.Sms.MESSAGE_TYPE_INBOX));
    // A draft is seeded next to the inbox message so the check below can show that drafts are left
    // out of sms.json.
    resolver.insert(Telephony.Sms.CONTENT_URI, sms("+15550100", "draft", Telephony.Sms.MESSAGE_TYPE_DRAFT));
    ContentValues rawContact = new ContentValues();
    rawContact.put(ContactsContract.RawContacts.DELETED, 0);
    // The new raw contact's id is the last segment of the uri that insert returns, which
    // DeviceProvider builds by appending the row id; the name row below links to it through
    // RAW_CONTACT_ID.
    long rawContactId = Long.parseLong(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, rawContact).getLastPathSegment());
    ContentValues name = new ContentValues();
    name.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
    name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
    name.put(ContactsContract.Data.DATA1, "Ada Lovelace");
    resolver.insert(ContactsContract.Data.CONTENT_URI, name);
    ContentValues call = new ContentValues();
    call.put(CallLog.Calls.NUMBER, "+15550199");
    call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
    call.put(CallLog.Calls.DATE, 1_700_000_000_000L);
    call.put(CallLog.Calls.DURATION, 42);
    resolver.insert(CallLog.Calls.CONTENT_URI, call);

    // Starting the options only queues an ACTION_BACKUP_DEVICE_DATA service intent; the next line
    // runs it in ActionService on this thread.
    new BackupOptions().setBackupContacts(true).setBackupCalls(true).setBackupSms(true).start(app);
    handleActionIntent(app, "ACTION_BACKUP_DEVICE_DATA");
    // The upload may finish after the handler returns, so the server's backup list is polled until
    // it holds this backup.
    StandInUser.waitFor("the backup on the server", () -> backups(user).size() == 1);
    long backupId = backups(user).get(0).getAsJsonObject().get("id").getAsLong();
    // The backup body is a zip whose entries are read as UTF-8 text keyed by name; each assert
    // passes the whole entry as its message, so a failure shows what was stored.
    Map<String, String> zip = unzip(user.get("/mobileData/" + backupId));
    assertTrue(zip.get("sms.json"), zip.get("sms.json").contains("see you at noon"));
    assertTrue("drafts are left out", !zip.get("sms.json").contains("draft"));
    assertTrue(zip.get("contacts.json"), zip.get("contacts.json").contains("Ada Lovelace"));
    assertTrue(zip.get("calls.json"), zip.get("calls.json").contains("+15550199"));

    // A later backup, with a message that the first one's restore leaves out.
    resolver.insert(Telephony.Sms.CONTENT_URI, sms("+15550100", "later", Telephony.Sms.MESSAGE_TYPE_INBOX));
    // The second backup is SMS-only; both backups must be listed before the restore screen is
    // opened with a count of 2.
    new BackupOptions().setBackupSms(true).start(app);
    handleActionIntent(app, "ACTION_BACKUP_DEVICE_DATA");
    StandInUser.waitFor("the second backup", () -> backups(user).size() == 2);
    // Every row of the four tables is cleared, so the counts after the restore show only what the
    // restore wrote.
    for (Uri uri : new Uri[] {Telephony.Sms.CONTENT_URI, ContactsContract.RawContacts.CONTENT_URI,
        ContactsContract.Data.CONTENT_URI, CallLog.Calls.CONTENT_URI}) {
      resolver.delete(uri, null, null);
    }

    RestoreFragment restore = openRestore(Robolectric.buildActivity(SidebarActivity.class).setup().get(), 2);
    // The list shows the newest first; the first backup is picked.
    restore.dateSpinner.setSelection(1);
    // The spinner's item id is the backup's server id, so position 1 must map to the first
    // backup's id.
    assertEquals(backupId, restore.dateSpinner.getSelectedItemId());
    // The app was made the default SMS app before, so the restore goes on to its permissions.
    ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
    confirmRestore(restore);
    // The confirm only queues the restore service intent; restoreStarted hands it to
    // ActionService.
    restoreStarted(app);
    // The call log is awaited as the sign that the restore has written its rows before the other
    // tables are counted.
    StandInUser.waitFor("the restored calls", () -> count(resolver, CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, "+15550199") == 1);
    assertEquals(1, count(resolver, Telephony.Sms.CONTENT_URI, Telephony.Sms.BODY, "see you at noon"));
    // Exactly one SMS in total: the first backup held neither the draft nor the later message, so
    // restoring it brings back only the inbox message.
    assertEquals(1, count(resolver, Telephony.Sms.CONTENT_URI, null, null));
    assertEquals(1, count(resolver, ContactsContract.Data.CONTENT_URI, ContactsContract.Data.DATA1, "Ada Lovelace"));
  }

  /**
   * The restore tab of the backup settings, which the settings' backup row opens (a row the
   * screen keeps hidden, clicked as its code would be), once it lists that many backups.
   */
  public static RestoreFragment openRestore(SidebarActivity sidebar, int backups) {
    // Each view is awaited before its click, since a screen may not be laid out yet when the
    // previous click returns.
    StandInUser.waitFor("home", () -> sidebar.findViewById(R.id.home_menu_account) != null);
    sidebar.findViewById(R.id.home_menu_account).performClick();
    StandInUser.waitFor("the settings", () -> sidebar.findViewById(R.id.account_backup_settings) != null);
    sidebar.findViewById(R.id.account_backup_settings).performClick();
    StandInUser.waitFor("the backup settings", () -> sidebar.findViewById(R.id.restore_now_button) != null);
    RestoreFragment restore = (RestoreFragment) FragmentFinder.findFragment(sidebar.getSupportFragmentManager(), f -> f instanceof RestoreFragment);
    ((ActionBar) sidebar.findViewById(R.id.action_bar)).tabsView.getTab(1).performClick();
    // Tab 1 is the restore tab; the pager's current item confirms that the tab click moved the
    // pages.
    assertEquals(1, ((BackupSettingsPagerFragment) restore.getParentFragment()).viewPager.getCurrentItem());
    // Returns only once the spinner holds exactly the expected number of backups and the Restore
    // button is on screen, so callers can select and confirm at once.
    StandInUser.waitFor("the backups listed", () -> restore.dateSpinner.getCount() == backups && restore.restoreButton.isShown());
    return restore;
  }

  /** Taps Restore and its confirm. */
  public static void confirmRestore(RestoreFragment restore) {
    restore.restoreButton.performClick();
    // The confirm dialog is looked up by RestoreBackupDialog.TAG in the restore fragment's child
    // fragment manager, where it is shown.
    StandInUser.waitFor("the confirm", () -> restore.getChildFragmentManager().findFragmentByTag(RestoreBackupDialog.TAG) != null);
    ((RestoreBackupDialog) restore.getChildFragmentManager().findFragmentByTag(RestoreBackupDialog.TAG)).positiveButtonLayout.performClick();
  }

  /** Runs the restore the app started. */
  public static void restoreStarted(Application app) {
    // getAllStartedServices only looks at the started intents without taking them off the queue,
    // so handleActionIntent can still find the restore intent afterwards.
    StandInUser.waitFor("the restore started", () -> shadowOf(app).getAllStartedServices().stream()
        .anyMatch(intent -> "ACTION_RESTORE_DEVICE_DATA".equals(intent.getAction())));
    handleActionIntent(app, "ACTION_RESTORE_DEVICE_DATA");
  }

  @Test
  public void aScheduledBackupRunsWhenItsAlarmGoesOff() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    DeviceProvider.install();
    // Only READ_SMS is needed, since the schedule below backs up SMS alone.
    shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "auto@example.com", "secret");
    app.getContentResolver().insert(Telephony.Sms.CONTENT_URI, sms("+15550100", "daily", Telephony.Sms.MESSAGE_TYPE_SENT));
    // Scheduled backups wait for Wi-Fi unless the upload settings allow mobile data.
    onNetwork(app, ConnectivityManager.TYPE_WIFI);
    scheduleDailySmsBackupAndFireItsAlarm(app);

    StandInUser.waitFor("the backup on the server", () -> backups(user).size() == 1);
    long backupId = backups(user).get(0).getAsJsonObject().get("id").getAsLong();
    // The scheduled backup's zip must carry the sent message seeded above.
    assertTrue(unzip(user.get("/mobileData/" + backupId)).get("sms.json").contains("daily"));
  }

  /** Sets a daily SMS backup from now in the backup settings, and fires the alarm it schedules. */
  static void scheduleDailySmsBackupAndFireItsAlarm(Application app) throws Exception {
    // A daily schedule starting now, with only SMS switched on through the builder's public field.
    BackupSettings.Builder daily = new BackupSettings.Builder()
        .setScheduleInterval(BackupSettings.SCHEDULE_DAILY).setScheduleStartDate(System.currentTimeMillis());
    daily.smsEnabled = true;
    // The settings go through a queued ACTION_UPDATE_BACKUP_SETTINGS service intent, handed to
    // ActionService on the next line, after which the backup alarm is awaited.
    new BackupSettingsRequest().setSettings(daily.build()).startUpdateService(app);
    handleActionIntent(app, "ACTION_UPDATE_BACKUP_SETTINGS");
    ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    StandInUser.waitFor("the backup alarm", () -> alarms.peekNextScheduledAlarm() != null);
    // Android 12 and later refuse a PendingIntent that says neither mutable nor immutable.
    assertTrue(shadowOf(alarms.peekNextScheduledAlarm().operation).isImmutable());
    // Sending the alarm's PendingIntent stands in for the alarm going off.
    alarms.peekNextScheduledAlarm().operation.send();
  }

  /**
   * Sets the connectivity shadow's active network to a connected one of the given
   * ConnectivityManager type, such as TYPE_WIFI or TYPE_MOBILE.
   */
  static void onNetwork(Application app, int type) {
    shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
  }

  /**
   * Builds one SMS row for the provider; every row gets the same fixed DATE in milliseconds, so
   * the tests compare bodies and counts, not times.
   */
  public static ContentValues sms(String address, String body, int type) {
    ContentValues values = new ContentValues();
    values.put(Telephony.Sms.ADDRESS, address);
    values.put(Telephony.Sms.BODY, body);
    values.put(Telephony.Sms.TYPE, type);
    values.put(Telephony.Sms.DATE, 1_700_000_000_000L);
    return values;
  }

  /** Hands the app's last started service intent, for action, to ActionService, as the platform would. */
  public static void handleActionIntent(Application app, String action) {
    // Each loop step takes the next queued started-service intent off the shadow's queue. Intents
    // before the match are dropped, and the match is consumed, so it is never handed on twice.
    Intent intent;
    do {
      intent = shadowOf(app).getNextStartedService();
    } while (!action.equals(intent.getAction()));
    // Robolectric builds and creates the service, and onHandleIntent runs on the calling thread in
    // place of the platform's delivery.
    Robolectric.buildService(ActionService.class, intent).create().get().onHandleIntent(intent);
  }

  public static JsonArray backups(StandInUser user) {
    try {
      // The list comes from GET /mobileData as JSON whose mobileData array holds one object per
      // backup, each with an id.
      return JsonParser.parseString(user.getText("/mobileData")).getAsJsonObject().getAsJsonArray("mobileData");
    } catch (IOException e) {
      // Wrapped in an unchecked AssertionError, so this can be called inside the waitFor
      // conditions without a throws clause and still fails the test.
      throw new AssertionError(e);
    }
  }

  private static Map<String, String> unzip(byte[] data) throws IOException {
    Map<String, String> entries = new HashMap<>();
    try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data))) {
      // getNextEntry positions the stream at the next entry, and readAllBytes then reads to that
      // entry's end; a repeated name would keep only the last entry's text.
      for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
        entries.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
      }
    }
    return entries;
  }

  public static int count(ContentResolver resolver, Uri uri, String column, String value) {
    // With a column, the query selects rows where column = value, bound as an argument; with a
    // null column it counts every row, as in the total-SMS check after the restore.
    try (Cursor cursor = resolver.query(uri, null, column != null ? column + " = ?" : null,
        column != null ? new String[] {value} : null, null)) {
      return cursor.getCount();
    }
  }
}
