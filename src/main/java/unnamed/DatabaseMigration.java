package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * One step of a schema upgrade, run inside the upgrade's transaction.
 */
public interface DatabaseMigration {
    void upgrade(SQLiteDatabase db);
}
