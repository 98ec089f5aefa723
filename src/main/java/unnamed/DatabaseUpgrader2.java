package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * One step of a schema upgrade, run inside the upgrade's transaction.
 */
public interface DatabaseUpgrader2 {
    void upgrade(SQLiteDatabase db);
}
