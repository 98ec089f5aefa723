package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseStep implements SqlMigration {
    public final String tableName;

    public DatabaseStep(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public final Object execute(SQLiteDatabase database, SyncCallback callback) {
        // Delegates to SecurityAnswerStore.migrate for the given table. The result is always null.
        SecurityAnswerStore.migrate(this.tableName, database, callback);
        return null;
    }
}
