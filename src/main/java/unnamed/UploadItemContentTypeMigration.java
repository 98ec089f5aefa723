/*
 * Rebuilds UPLOAD_ITEM with a new NOT NULL CONTENT_TYPE column, all in one transaction. The old
 * table is renamed and its indexes dropped. The new table and its indexes are then created, the
 * rows copied with CONTENT_TYPE set to 0, and the old table dropped.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UploadItemContentTypeMigration implements DatabaseMigration {

    @Override
    public void upgrade(SQLiteDatabase db) {
        // If any step throws, the transaction rolls back and the old UPLOAD_ITEM stays as it was.
        db.beginTransaction();

        try {
            // Renaming keeps the existing rows available while the new table takes the old name.
            db.execSQL("ALTER TABLE 'UPLOAD_ITEM' RENAME TO 'UPLOAD_ITEM_OLD'");

            // SQLite keeps these indexes on the renamed table under the same names, so they must
            // be dropped before those names can be created on the new table.
            db.execSQL("DROP INDEX IDX_UPLOAD_ITEM_TOKEN");
            db.execSQL("DROP INDEX IDX_UPLOAD_ITEM_IS_FIRST");
            db.execSQL("DROP INDEX IDX_UPLOAD_ITEM_CATEGORY");

            // CONTENT_TYPE is NOT NULL and has no default, so the copy below has to supply a value
            // for it.
            db.execSQL("CREATE TABLE 'UPLOAD_ITEM' (" //
                    + "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," // 0: id
                    + "'TOKEN' TEXT NOT NULL ," // 1: token
                    + "'GALLERY_ID' INTEGER NOT NULL ," // 2: galleryId
                    + "'MEDIA_TYPE' TEXT NOT NULL ," // 3: mediaType
                    + "'NAME' TEXT NOT NULL ," // 4: name
                    + "'URI' TEXT NOT NULL ," // 5: uri
                    + "'CONTENT_TYPE' INTEGER NOT NULL ," // 6: contentType
                    + "'CONTENT_LENGTH' INTEGER NOT NULL ," // 7: contentLength
                    + "'CONTENT_HASH' TEXT," // 8: contentHash
                    + "'CREATED_ON' INTEGER NOT NULL ," // 9: createdOn
                    + "'MODIFIED_ON' INTEGER NOT NULL ," // 10: modifiedOn
                    + "'ADDED_ON' INTEGER NOT NULL ," // 11: addedOn
                    + "'FINISHED_ON' INTEGER NOT NULL ," // 12: finishedOn
                    + "'ALBUM_NAME' TEXT," // 13: albumName
                    + "'ALBUM_ID' TEXT," // 14: albumId
                    + "'PRIORITY' INTEGER NOT NULL ," // 15: priority
                    + "'SUCCESSFUL' INTEGER NOT NULL ," // 16: successful
                    + "'AUTOMATIC' INTEGER NOT NULL ," // 17: automatic
                    + "'THUMBNAIL_KEY' TEXT NOT NULL ," // 18: thumbnailKey
                    + "'IS_FIRST' INTEGER NOT NULL ," // 19: isFirst
                    + "'CATEGORY' INTEGER NOT NULL ," // 20: category
                    + "'UPLOADED_SIZE' INTEGER NOT NULL ," // 21: uploadedSize
                    + "'UPLOAD_ID' TEXT," // 22: uploadId
                    + "'NEXT_ITEM_ID' INTEGER" // 23: nextItemId
                    + ");");

            db.execSQL("CREATE INDEX IDX_UPLOAD_ITEM_TOKEN ON UPLOAD_ITEM (TOKEN);");
            db.execSQL("CREATE INDEX IDX_UPLOAD_ITEM_IS_FIRST ON UPLOAD_ITEM (IS_FIRST);");
            db.execSQL("CREATE INDEX IDX_UPLOAD_ITEM_CATEGORY ON UPLOAD_ITEM (CATEGORY);");

            // Maps each destination column to the expression that the SELECT reads from the old
            // table.
            Map<String, String> columnMap = new HashMap<>();

            // CONTENT_TYPE is left out of this list because the old table has no such column.
            String[] columns = new String[]{
                    "_id", // 0: id
                    "TOKEN", // 1: token
                    "GALLERY_ID", // 2: galleryId
                    "MEDIA_TYPE", // 3: mediaType
                    "NAME", // 4: name
                    "URI", // 5: uri
                    "CONTENT_LENGTH", // 7: contentLength
                    "CONTENT_HASH", // 8: contentHash
                    "CREATED_ON", // 9: createdOn
                    "MODIFIED_ON", // 10: modifiedOn
                    "ADDED_ON", // 11: addedOn
                    "FINISHED_ON", // 12: finishedOn
                    "ALBUM_NAME", // 13: albumName
                    "ALBUM_ID", // 14: albumId
                    "PRIORITY", // 15: priority
                    "SUCCESSFUL", // 16: successful
                    "AUTOMATIC", // 17: automatic
                    "THUMBNAIL_KEY", // 18: thumbnailKey
                    "IS_FIRST", // 19: isFirst
                    "CATEGORY", // 20: category
                    "UPLOADED_SIZE", // 21: uploadedSize
                    "UPLOAD_ID", // 22: uploadId
                    "NEXT_ITEM_ID" // 23: nextItemId
            };

            for (String column : columns) {
                columnMap.put(column, column);
            }

            // The value "0" is a literal in the SELECT list, so every copied row gets content type
            // 0.
            columnMap.put("CONTENT_TYPE", "0"); // 6: contentType // default value: 0

            String destColumns = "";
            String srcColumns = "";

            boolean isFirst = true;
            // HashMap order is arbitrary, but each entry's key and value are appended in the same
            // pass, so columns stay paired. For example, TOKEN→TOKEN then CONTENT_TYPE→0 builds
            // "TOKEN, CONTENT_TYPE" and "TOKEN, 0". isFirst turns false after the first entry, so
            // commas start with the second.
            for (Iterator<Map.Entry<String, String>> i = columnMap.entrySet().iterator(); i.hasNext(); isFirst = false) {
                Map.Entry<String, String> entry = i.next();
                destColumns += (isFirst ? "" : ", ") + entry.getKey();
                srcColumns += (isFirst ? "" : ", ") + entry.getValue();
            }

            // _id is copied too, so every row keeps its id.
            db.execSQL("INSERT INTO 'UPLOAD_ITEM' (" + destColumns + ") "
                    + "SELECT " + srcColumns + " "
                    + "FROM 'UPLOAD_ITEM_OLD'");
            db.execSQL("DROP TABLE 'UPLOAD_ITEM_OLD'");

            db.setTransactionSuccessful();
        } finally {
            // endTransaction always runs, and it commits only if setTransactionSuccessful was
            // reached. Otherwise it rolls back and the exception still propagates.
            db.endTransaction();
        }
    }
}
