/*
 * Tests a fluent SQL query builder against a throwaway in-memory SQLite database. The first test
 * combines a bit-flag filter, a parenthesised group, descending order and a row limit, then counts
 * rows using an IN list and a cleared-bit filter. The second test checks that the builder rejects
 * a nested group and an empty IN list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QueryBuilderTest {

  @Test
  public void selectsGroupedClausesOrderedAndLimited() {
    // Passing null as the path opens an in-memory database, so each test run starts with an empty
    // table.
    SQLiteDatabase db = SQLiteDatabase.create(null);
    db.execSQL("create table items (id integer, name text, flags integer)");
    db.execSQL("insert into items values (1,'a',2), (2,null,2), (3,null,0), (4,'d',3), (5,'e',2)");

    // Flags with bit 2 set keep ids 1, 2, 4 and 5. The group keeps 1 (in the list), 2 (null name)
    // and 4, so its clauses are joined by OR and a null string matches a null name. Sorting
    // descending gives 4, 2, 1, and the limit keeps 4 and 2.
    Cursor cursor = new QueryBuilder().setTable("items")
        .whereBitSet("flags", 2)
        .openGroup().whereStringEquals("name", null).whereInCollection("id", Arrays.asList(1L, 4L)).closeGroup()
        .orderByDesc("id").limit("2")
        .queryTable(db, new String[] {"id"});
    cursor.moveToNext();
    assertEquals(4, cursor.getInt(0));
    cursor.moveToNext();
    assertEquals(2, cursor.getInt(0));
    assertEquals(false, cursor.moveToNext());

    // Names a, d and e give ids 1, 4 and 5. Id 4 has flags 3, which has bit 1 set, so only ids 1
    // and 5 are counted.
    assertEquals(2, new QueryBuilder().whereInCollection("name", Arrays.asList("a", "d", "e"))
        .whereBitNotSet("flags", 1).countInTable(db, "items"));
  }

  @Test
  public void refusesNestedGroupAndEmptyInList() {
    QueryBuilder builder = new QueryBuilder().openGroup();
    try {
      builder.openGroup();
      throw new AssertionError("nested group accepted");
    } catch (IllegalStateException expected) {
    }
    try {
      new QueryBuilder().whereInCollection("id", Collections.emptyList());
      throw new AssertionError("empty IN accepted");
    } catch (IllegalArgumentException expected) {
    }
  }
}
