/*
 * Adds an integer PENDING_SYNC column to five merged tables, then sets the flag on every row of
 * four of them. The columns have to be added before the updates, because the updates write to
 * them.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/** Adds the pending sync column. */
public class PendingSyncMigration implements Migration {

    @Override
    public void upgrade(SQLiteDatabase db) {
        // SQLite only allows adding a NOT NULL column with a non-null default, so existing rows
        // start at 0.
        db.execSQL("ALTER TABLE 'MERGED_MEDIA_ROOT_DB'"
                + " ADD COLUMN 'PENDING_SYNC'"
                + " INTEGER NOT NULL DEFAULT 0;");
        // The media item table gets the column but is not updated below, so its rows stay at 0.
        db.execSQL("ALTER TABLE 'MERGED_MEDIA_ITEM_DB'"
                + " ADD COLUMN 'PENDING_SYNC'"
                + " INTEGER NOT NULL DEFAULT 0;");
        db.execSQL("ALTER TABLE 'MERGED_COLLECTION_ROOT_DB'"
                + " ADD COLUMN 'PENDING_SYNC'"
                + " INTEGER NOT NULL DEFAULT 0;");
        db.execSQL("ALTER TABLE 'MERGED_COLLECTION_DB'"
                + " ADD COLUMN 'PENDING_SYNC'"
                + " INTEGER NOT NULL DEFAULT 0;");
        db.execSQL("ALTER TABLE 'MERGED_COLLECTION_ITEM_DB'"
                + " ADD COLUMN 'PENDING_SYNC'"
                + " INTEGER NOT NULL DEFAULT 0;");
        // Mark all media roots as pending sync
        ContentValues mediaRootValues = new ContentValues();
        mediaRootValues.put("PENDING_SYNC", 1);
        // A null where clause updates every row in the table.
        db.update("MERGED_MEDIA_ROOT_DB", mediaRootValues, null, null);

        // Mark all collection roots as pending sync
        ContentValues collectionRootValues = new ContentValues();
        collectionRootValues.put("PENDING_SYNC", 1);
        db.update("MERGED_COLLECTION_ROOT_DB", collectionRootValues, null, null);

        ContentValues collectionValues = new ContentValues();
        // Collections get the value 3, while the other updated tables get 1.
        collectionValues.put("PENDING_SYNC", 3);
        db.update("MERGED_COLLECTION_DB", collectionValues, null, null);

        ContentValues collectionItemValues = new ContentValues();
        collectionItemValues.put("PENDING_SYNC", 1);
        db.update("MERGED_COLLECTION_ITEM_DB", collectionItemValues, null, null);
    }

}
