/*
 * One schema migration step applied to an open SQLite database.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseUpgrade {
    void upgrade(SQLiteDatabase db);
}
