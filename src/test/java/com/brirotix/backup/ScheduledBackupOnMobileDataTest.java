/*
 * Checks that a scheduled SMS backup fired while the active network is mobile uploads nothing and
 * instead moves the next auto-backup date forward. It reuses the seeding, network and alarm
 * helpers of DeviceDataBackupTest, then reads the date from the sync manager's active database
 * through SettingsStore.
 */
package com.brirotix.backup;

import static com.brirotix.backup.DeviceDataBackupTest.backups;
import static com.brirotix.backup.DeviceDataBackupTest.onNetwork;
import static com.brirotix.backup.DeviceDataBackupTest.scheduleDailySmsBackupAndFireItsAlarm;
import static com.brirotix.backup.DeviceDataBackupTest.sms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.provider.Telephony;

import com.brirotix.AppTestRunner;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import unnamed.ServiceLocator;
import unnamed.SettingsStore;

/** The scheduled backup's network rule, apart: a started app's state outlives its test in the JVM. */
@RunWith(AppTestRunner.class)
public class ScheduledBackupOnMobileDataTest extends StandInServerFixture {

  @Test
  public void aScheduledBackupOnMobileDataIsPutOffForAnHour() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    DeviceProvider.install();
    shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
    StandInUser user = StandInUser.logIn(app, AppTestRunner.server, "mobile@example.com", "secret");
    app.getContentResolver().insert(Telephony.Sms.CONTENT_URI, sms("+15550100", "daily", Telephony.Sms.MESSAGE_TYPE_SENT));
    onNetwork(app, ConnectivityManager.TYPE_MOBILE);

    // Taken before the alarm fires, so the lower bound below holds however long the firing takes.
    long firedAt = System.currentTimeMillis();
    scheduleDailySmsBackupAndFireItsAlarm(app);

    SQLiteDatabase db = ServiceLocator.from(app).getSyncManager().getActiveDatabase();
    // The date must pass firedAt plus 30 minutes (1,800,000 ms) and, below, stay within an hour
    // (3,600,000 ms) of now; for firedAt T, a date of T + 3,600,000 passes both.
    StandInUser.waitFor("the next backup date", () -> SettingsStore.getAutoBackupDate(db) > firedAt + 30 * 60_000);
    assertTrue(SettingsStore.getAutoBackupDate(db) <= System.currentTimeMillis() + 60 * 60_000);
    assertEquals(0, backups(user).size());
  }

}
