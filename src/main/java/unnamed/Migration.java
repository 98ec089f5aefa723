package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * One schema upgrade step, applied directly to the given open database. It is the same step as
 * {@link DatabaseMigration}, so MigrationOpenHelper runs both kinds.
 */
public interface Migration extends DatabaseMigration {
    @Override
    void upgrade(SQLiteDatabase database);
}
