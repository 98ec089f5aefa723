package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * One schema upgrade step, applied directly to the given open database. It is the same step as
 * {@link DatabaseUpgrader2}, so MigrationOpenHelper runs both kinds.
 */
public interface Migration extends DatabaseUpgrader2 {
    @Override
    void upgrade(SQLiteDatabase database);
}
