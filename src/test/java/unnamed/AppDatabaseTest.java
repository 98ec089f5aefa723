/*
 * Exercises the app's SQLite storage under Robolectric, with each test opening its own helper on
 * the test application's context. A key-value store must keep only the latest value per key and
 * drop keys on delete. A failing database upgrade must leave no trace. Opening a user database
 * that was never created must throw. Analytics events must be filtered by type, with a count
 * argument, then deleted. An analytics upgrade must empty the stored events.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import org.robolectric.RuntimeEnvironment;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void appDatabaseKeepsKeyValues() {
    SQLiteDatabase db = new AppDatabaseHelper(context).getWritableDatabase();
    KeyValuesTableStore store = new KeyValuesTableStore(db);

    store.putLong(7, 42);
    store.putLong(7, 43); // replaces the row of the same key
    store.putString(8, "blue");

    // 43 rather than 42 shows the second put replaced the first row instead of adding another.
    assertEquals(43, store.getLongValue(7, -1));
    assertEquals("blue", store.queryString(8));
    store.delete(7);
    // Once key 7 is deleted, the lookup falls back to its default of -1.
    assertEquals(-1, store.getIntValue(7, -1));
  }

  @Test
  public void failedUpgradeRollsBack() {
    // The database is opened and closed first so that it already exists when the upgrade runs on
    // it.
    new AppDatabaseHelper(context).getWritableDatabase().close();
    try {
      // The upgrade step creates a table and then throws, so the test can check that the table
      // does not survive.
      AppDatabases.upgradeAppDatabase(context, db -> {
        db.execSQL("create table added (id integer)");
        throw new IllegalStateException("upgrade failed");
      }, false);
    } catch (IllegalStateException expected) {
    }
    SQLiteDatabase db = AppDatabases.openAppDatabase(context).getReadableDatabase();
    // The table created inside the failed step must be absent, so its work was undone along with
    // the failure.
    assertEquals(false, SqlUtils.hasColumn(db, "added", "id"));
  }

  @Test(expected = IllegalStateException.class)
  public void openingMissingDatabaseThrows() {
    // No database was created for user 9 here.
    AppDatabases.openUserDatabase(context, 9).getReadableDatabase();
  }

  @Test
  public void analyticsEventsQueriedByTypeAndDeleted() {
    AnalyticsDatabase analytics = new AnalyticsDatabase(context);
    AnalyticsEvent open = analytics.insert(new AnalyticsEvent(null, "open", "{}"));
    analytics.insert(new AnalyticsEvent(null, "tap", "{\"x\":1}"));
    analytics.insert(new AnalyticsEvent(null, "tap", "{\"x\":2}"));

    // With 1 as the first argument, only one of the two taps comes back, and it is the earlier
    // one, {"x":1}.
    List<AnalyticsEvent> taps = analytics.queryByType(1, "tap");
    assertEquals(1, taps.size());
    assertEquals("{\"x\":1}", taps.get(0).content);
    // With 0, nothing is cut: the later lines delete every tap, so the first event that is not a
    // tap is the open event.
    assertEquals(open.id, analytics.queryExcludingType(0, "tap").get(0).id);

    analytics.deleteByIds(analytics.queryByType(0, "tap"));
    assertEquals(0, analytics.queryByType(0, "tap").size());
  }

  @Test
  public void analyticsUpgradeDropsStoredEvents() {
    AnalyticsDatabase analytics = new AnalyticsDatabase(context);
    analytics.insert(new AnalyticsEvent(null, "open", "{}"));
    // Calling the upgrade hook directly, from version 1 to 2, must drop the event inserted before
    // it.
    analytics.onUpgrade(analytics.getWritableDatabase(), 1, 2);
    assertEquals(0, analytics.queryByType(0, "open").size());
  }
}
