/*
 * Records the end of one media item's upload. execute loads the item's id, file name and size,
 * inserts a recent_uploads row stamped with the current time and the given status code, and then
 * updates the item's own state bits and status code. If no media_items row matches, nothing is
 * written; otherwise the insert always runs before the item update.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;

public class RecentUploadTask implements DatabaseAction {
    public final long mediaItemId;
    public final int statusCode;

    public static class MediaItemRecord {
        public long id;
        public String fileName;
        public long fileSize;

        public MediaItemRecord() {
        }
    }

    public RecentUploadTask(long mediaItemId, int statusCode) {
        this.mediaItemId = mediaItemId;
        this.statusCode = statusCode;
    }

    public static void insertRecentUpload(SQLiteDatabase database, SyncCallback callback, MediaItemRecord mediaItemRecord, int statusCode) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("recent_upload_media_item_id", Long.valueOf(mediaItemRecord.id));
        contentValues.put("recent_upload_file_name", mediaItemRecord.fileName);
        contentValues.put("recent_upload_file_size", Long.valueOf(mediaItemRecord.fileSize));
        contentValues.put("recent_upload_finished_on", Long.valueOf(System.currentTimeMillis()));
        // The status column is always 1; the caller's statusCode goes only into the status-code
        // column.
        contentValues.put("recent_upload_status", (Integer) 1);
        contentValues.put("recent_upload_status_code", Integer.valueOf(statusCode));
        // insertOrThrow throws on failure, so notifyChange is reached only after a successful
        // insert.
        database.insertOrThrow("recent_uploads", null, contentValues);
        callback.notifyChange(CollectionSortColumns.RECENT_UPLOADS.uri);
    }

    public static MediaItemRecord loadRecord(SQLiteDatabase database, long mediaItemId) {
        // Selects only the three columns read below, in index order 0, 1, 2.
        Cursor cursor = new QueryBuilder().whereLongEquals("media_item_id", mediaItemId).queryDatabase(database, "media_items", new String[]{"media_item_id", "media_item_file_name", "media_item_file_size"});
        try {
            // Only the first matching row is used; the finally block closes the cursor on both
            // return paths.
            if (cursor.moveToNext()) {
                MediaItemRecord mediaItemRecord = new MediaItemRecord();
                mediaItemRecord.id = cursor.getLong(0);
                mediaItemRecord.fileName = cursor.getString(1);
                mediaItemRecord.fileSize = cursor.getLong(2);
                return mediaItemRecord;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public static void clearPending(SQLiteDatabase database, SyncCallback callback, MediaItemRecord mediaItemRecord, int statusCode) {
        // Applies the state-bit update to a one-id set, then stores the status code on the same
        // item.
        SyncHelper.updateStateBits(database, callback, Collections.singleton(Long.valueOf(mediaItemRecord.id)), 8, 11);
        SyncHelper.setStatusCode(database, callback, mediaItemRecord.id, statusCode);
    }

    @Override
    public void execute(SQLiteDatabase database, SyncCallback callback) {
        long id = this.mediaItemId;
        MediaItemRecord record = loadRecord(database, id);
        // An unknown id ends the task without touching either table.
        if (record == null) {
            return;
        }
        insertRecentUpload(database, callback, record, this.statusCode);
        clearPending(database, callback, record, this.statusCode);
    }
}
