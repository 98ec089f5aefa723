/*
 * Rebuilds the UPLOAD_ITEM table with a new column layout inside one transaction: the old table is
 * renamed aside, its indexes dropped, the new table and indexes created, the rows copied across
 * with renamed columns, and the old table dropped. If any statement throws, endTransaction runs
 * without the success mark and the database rolls back to its prior state.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public class UploadItemMigration implements DatabaseMigration {

    @Override
    public void upgrade(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // rename old table
            db.execSQL("ALTER TABLE 'UPLOAD_ITEM' RENAME TO 'UPLOAD_ITEM_OLD'");
            // Indexes follow a renamed table but keep their names, and SQLite index names must be
            // unique, so they are dropped before being recreated on the new table.
            db.execSQL("DROP INDEX IDX_UPLOAD_ITEM_TOKEN");
            db.execSQL("DROP INDEX IDX_UPLOAD_ITEM_IS_FIRST");
            db.execSQL("DROP INDEX IDX_UPLOAD_ITEM_CATEGORY");
            // new table
            db.execSQL("CREATE TABLE 'UPLOAD_ITEM' (" +
                    "'_id' INTEGER PRIMARY KEY ," +
                    "'TOKEN' TEXT NOT NULL ," +
                    "'GALLERY_ID' INTEGER NOT NULL ," +
                    "'MEDIA_TYPE' TEXT NOT NULL ," +
                    "'NAME' TEXT NOT NULL ," +
                    "'URI' TEXT NOT NULL ," +
                    "'CONTENT_LENGTH' INTEGER NOT NULL ," +
                    "'CONTENT_HASH' TEXT," +
                    "'CREATED_ON' INTEGER NOT NULL ," +
                    "'MODIFIED_ON' INTEGER NOT NULL ," +
                    "'ADDED_ON' INTEGER NOT NULL ," +
                    "'FINISHED_ON' INTEGER NOT NULL ," +
                    "'ALBUM_NAME' TEXT," +
                    "'ALBUM_ID' TEXT," +
                    "'PRIORITY' INTEGER NOT NULL ," +
                    "'SUCCESSFUL' INTEGER NOT NULL ," +
                    "'AUTOMATIC' INTEGER NOT NULL ," +
                    "'THUMBNAIL_KEY' TEXT NOT NULL ," +
                    "'IS_FIRST' INTEGER NOT NULL ," +
                    "'CATEGORY' INTEGER NOT NULL ," +
                    "'NEXT_ITEM_ID' INTEGER" +
                    ");");
            db.execSQL("CREATE INDEX IDX_UPLOAD_ITEM_TOKEN ON UPLOAD_ITEM (TOKEN);");
            db.execSQL("CREATE INDEX IDX_UPLOAD_ITEM_IS_FIRST ON UPLOAD_ITEM (IS_FIRST);");
            db.execSQL("CREATE INDEX IDX_UPLOAD_ITEM_CATEGORY ON UPLOAD_ITEM (CATEGORY);");

            // copy old rows into new table
            StringBuilder selectFields = new StringBuilder();
            selectFields.append("INSERT INTO 'UPLOAD_ITEM' SELECT ");
            selectFields.append(
                    "_id, TOKEN, GALLERY_ID, MEDIA_TYPE, NAME, 'file://' || LOCAL_PATH AS URI, " +
                            "SIZE AS CONTENT_LENGTH, MD5 AS CONTENT_HASH, CREATED_ON, MODIFIED_ON, " +
                            "ADDED_ON, FINISHED_ON, ALBUM_NAME, ALBUM_ID, PRIORITY, " +
                            "SUCCESSFUL, AUTOMATIC, THUMBNAIL_KEY, IS_FIRST, CATEGORY, " +
                            "NEXT_ITEM_ID");
            selectFields.append(" FROM 'UPLOAD_ITEM_OLD'");
            db.execSQL(selectFields.toString());

            // drop old table
            db.execSQL("DROP TABLE 'UPLOAD_ITEM_OLD'");

            // Reached only when every statement succeeded, which lets endTransaction commit.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

}
