package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Work on the database inside a transaction that gives back a result. The callback collects what
 * changed, so that the changes are announced once the transaction commits.
 */
public interface SqlMigration<T> {
    T execute(SQLiteDatabase db, SyncCallback callback);
}
