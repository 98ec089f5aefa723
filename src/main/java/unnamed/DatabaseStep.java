package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseStep implements SqlMigration {
    public final String tableName;

    public DatabaseStep(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public final Object execute(SQLiteDatabase database, SyncCallback callback) {
        // Stores the value as the security answer, setting 22, as SecurityAnswerStore.setValue
        // does. The result is always null.
        SettingsStore.setStringValue(database, 22L, this.tableName);
        return null;
    }
}
