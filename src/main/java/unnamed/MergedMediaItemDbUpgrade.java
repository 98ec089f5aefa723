package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Adds the uploaded size, upload id and content hash columns to the merged media items table.
 */
public class MergedMediaItemDbUpgrade implements DatabaseMigration {
    @Override
    public void upgrade(SQLiteDatabase database) {
        // Each ALTER adds a nullable column, so existing rows hold NULL in the three new columns.
        database.execSQL("ALTER TABLE MERGED_MEDIA_ITEM_DB ADD COLUMN 'UPLOADED_SIZE' INTEGER;");

        database.execSQL("ALTER TABLE MERGED_MEDIA_ITEM_DB ADD COLUMN 'UPLOAD_ID' TEXT;");

        database.execSQL("ALTER TABLE MERGED_MEDIA_ITEM_DB ADD COLUMN 'CONTENT_HASH' TEXT;");

        // mark all the media items as 'pending sync'
        ContentValues values = new ContentValues();
        values.put("PENDING_SYNC", 1);

        // A null where clause updates every row, so every existing item is flagged.
        database.update("MERGED_MEDIA_ITEM_DB", values, null, null);
    }
}
