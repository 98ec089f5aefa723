/*
 * SQL migration that hands its MediaItem5 action, the database and the callback to
 * MigrationHelper.apply, and always returns null.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class MediaItemMigration implements SqlMigration {
    public final MediaItem5 action;

    public MediaItemMigration(final MediaItem5 action) {
        this.action = action;
    }

    @Override
    public final Object execute(final SQLiteDatabase db, final SyncCallback callback) {
        MigrationHelper.apply(action, db, callback);
        return null;
    }
}
