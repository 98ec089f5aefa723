package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Work on the database inside a transaction. The callback collects what changed, so that the
 * changes are announced once the transaction commits.
 */
public interface DatabaseAction {
    void execute(SQLiteDatabase db, SyncCallback callback);
}
