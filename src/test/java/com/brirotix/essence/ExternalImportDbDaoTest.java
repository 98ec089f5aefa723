/*
 * Checks that an ExternalImportDb row round-trips through its greenDAO DAO. The test builds an
 * in-memory database, creates all tables, inserts with one session and queries by external service
 * with a second, so the values come from the table and not from the first session's cache.
 */
package com.brirotix.essence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExternalImportDbDaoTest {

  @Test
  public void storesAndLoadsImportThroughSession() {
    // A null path gives an in-memory database that disappears with the test.
    SQLiteDatabase db = SQLiteDatabase.create(null);
    // false is greenDAO's ifNotExists flag, so the tables are created plainly on the empty
    // database.
    DaoMaster.createAllTables(db, false);
    DaoMaster master = new DaoMaster(db);

    // The null first argument leaves the id to the database, and insert returns the id it
    // assigned.
    long id = master.newSession().getExternalImportDao()
        .insert(new ExternalImportDb(null, 12, null, 2, true, 3, 4, 5, 6, 7, 30, "drive"));
    // a fresh session reads the row back rather than its cached entity
    ExternalImportDb loaded = master.newSession().getExternalImportDao().queryBuilder()
        .where(ExternalImportDbDao.Properties.ExternalService.eq("drive")).unique();

    // The id that insert returned must match the loaded row's id.
    assertEquals(Long.valueOf(id), loaded.getId());
    assertEquals(Integer.valueOf(12), loaded.getPhotos());
    // Videos were inserted as null and must come back as null, not 0.
    assertNull(loaded.getVideos());
    assertEquals(true, loaded.isComplete());
    assertEquals(3, loaded.getBackoff());
    assertEquals(7, loaded.getCompleted());
    assertEquals(30, loaded.getTotalFiles());
  }
}
