/*
 * Tests the app's upgrade steps on Robolectric databases and files. The first test builds an
 * old-schema user database for one of two users in app_users and runs UpgradeV45. The second
 * stores an old step number in the "app" preferences and runs AppUpgrades.upgrade, then checks a
 * later step's file move and the step now recorded.
 */
package com.brirotix.app.upgrades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import java.io.File;
import java.nio.file.Files;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import unnamed.AppDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeV45Test {

  @Test
  public void upgradesEachUserDatabaseListedInAppUsers() {
    Context context = RuntimeEnvironment.getApplication();
    // Opening the helper's database makes the app_users table the upgrade reads.
    SQLiteDatabase app = new AppDatabaseHelper(context).getWritableDatabase();
    app.execSQL("insert into app_users (app_user_id) values (5), (6)"); // user 6 has no database
    // User 5's database is named after its id.
    SQLiteDatabase user = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("user-5.db"), null);
    // Version 1 marks the old schema that the upgrade rewrites.
    user.setVersion(1);
    user.execSQL("create table mi_drive_pages (mi_drive_page_id integer primary key, mi_drive_page_mi_drive_id integer, mi_drive_page_position integer)");
    user.execSQL("create table mi_drive_items (mi_drive_item_mi_drive_id integer, mi_drive_item_page integer)");
    user.execSQL("insert into mi_drive_pages values (11, 1, 3)");
    user.execSQL("insert into mi_drive_items values (1, 3), (1, 4)");
    user.close();

    new UpgradeV45().initialize(context);

    user = SQLiteDatabase.openDatabase(context.getDatabasePath("user-5.db").getPath(), null, 0);
    // Ordered by page, so the item on page 3 comes first and the item on page 4 second.
    Cursor items = user.rawQuery("select page_id from mi_drive_items order by mi_drive_item_page", null);
    items.moveToFirst();
    // Drive 1's page at position 3 is row 11, so that item gets page_id 11.
    assertEquals(11, items.getInt(0));
    items.moveToNext();
    assertEquals(true, items.isNull(0)); // no page at position 4
    // Both new columns take the old position value, 3.
    Cursor pages = user.rawQuery("select position, actual_position from mi_drive_pages", null);
    pages.moveToFirst();
    assertEquals(3, pages.getInt(0));
    assertEquals(3, pages.getInt(1));
  }

  /** An install that kept its step in the old "app" preferences runs the steps after it at start. */
  @Test
  public void anOldInstallRunsTheStepsAfterTheOneItsAppPreferencesKept() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    // An old install: app version 1500, last step 55.
    context.getSharedPreferences("app", Context.MODE_PRIVATE).edit()
        .putInt("appVersion", 1500).putInt("upgradeVersion", 55).commit();
    // Its music and imports database, at an older schema.
    SQLiteDatabase essence = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("essence.db"), null);
    essence.setVersion(150);
    essence.close();
    File oldEdits = Environment.getExternalStoragePublicDirectory("Edited Photos");
    oldEdits.mkdirs();
    Files.write(new File(oldEdits, "sunset.jpg").toPath(), new byte[] {1, 2, 3});

    // Returns the app version the preferences kept.
    assertEquals(1500, AppUpgrades.upgrade(context));

    // Step 56 moved the edited photos to their new folder.
    assertTrue(new File(Environment.getExternalStoragePublicDirectory("My Edited Files"), "sunset.jpg").exists());
    // The step count now lives under upgradeCode in AppUpgrades' own preferences.
    assertEquals(56, AppUpgrades.getPreferences(context).getInt("upgradeCode", 0));
  }
}
