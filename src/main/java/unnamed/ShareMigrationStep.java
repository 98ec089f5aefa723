/*
 * Stateless singleton migration step that runs MigrationHelper.migrate on the given database and
 * callback, always returning null.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class ShareMigrationStep implements SqlMigration {

    public static final ShareMigrationStep INSTANCE = new ShareMigrationStep();

    @Override
    public final Object execute(
            final SQLiteDatabase database,
            final SyncCallback callback) {
        MigrationHelper.migrate(database, callback);
        return null;
    }
}
