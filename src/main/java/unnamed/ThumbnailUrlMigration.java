/*
 * Adds a TEXT column X_LARGE_THUMBNAIL_URL to MERGED_MEDIA_ITEM_DB, where SQLite sets NULL for
 * existing rows; a second run fails because the column already exists.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class ThumbnailUrlMigration implements Migration {
    @Override
    public void upgrade(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE 'MERGED_MEDIA_ITEM_DB' ADD COLUMN 'X_LARGE_THUMBNAIL_URL' TEXT;");
    }
}
