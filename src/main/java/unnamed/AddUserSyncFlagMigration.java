/*
 * Schema upgrade that adds the integer column USER_ENABLED_SYNC_ONCE to MERGED_COLLECTION_ROOT_DB;
 * existing rows receive 0.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class AddUserSyncFlagMigration implements DatabaseMigration {
    @Override
    public void upgrade(SQLiteDatabase db) {
        // SQLite only accepts a NOT NULL added column when it has a non-null default, hence
        // DEFAULT 0.
        String sql = "ALTER TABLE '" + "MERGED_COLLECTION_ROOT_DB" + "' ADD COLUMN '" + "USER_ENABLED_SYNC_ONCE" + "' INTEGER" +
                " NOT NULL" +
                " DEFAULT " + 0 +
                ";";
        db.execSQL(sql);
    }
}
