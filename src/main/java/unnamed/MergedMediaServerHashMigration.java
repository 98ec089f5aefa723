/*
 * Adds a nullable TEXT column SERVER_HASH to MERGED_MEDIA_ITEM_DB; in SQLite, existing rows read
 * NULL for it.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class MergedMediaServerHashMigration implements DatabaseMigration {
    @Override // unnamed.DatabaseMigration
    public void upgrade(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE 'MERGED_MEDIA_ITEM_DB' ADD COLUMN 'SERVER_HASH' TEXT;");
    }
}
