package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the user's upload queue from media_items for UploadProgress: the local items that the
 * upload tasks pick (state bit 2 set and bit 1 clear, or bits 1, 2 and 512 set without a cloud
 * copy), and the ones whose upload failed (a non-zero upload error, the status code that
 * RecentUploadTask records, and no cloud copy).
 */
public final class MediaSync {

    private MediaSync() {
    }

    /**
     * Tells the observers of the uploads, such as the upload notification, that the queue changed.
     */
    public static void refreshUploads(SQLiteDatabase db, SyncCallback callback) {
        callback.notifyChange(CollectionSortColumns.UPLOADS.uri);
    }

    /**
     * The queued items by media item id, each with its recorded upload error (an HTTP status, or -1
     * for an item dropped on the device), or null while it has none (the column is null or 0).
     * Failed items are included only when includeFailed is set. The callback is the
     * transaction's; reading changes nothing.
     */
    public static Map<Long, Integer> loadUploads(SQLiteDatabase db, SyncCallback callback, boolean includeFailed) {
        SqlExpression queued = MediaColumns.STATE.hasFlags(2, 1)
                .or(MediaColumns.STATE.hasFlags(515, 0).and(MediaColumns.CLOUD_ID.isNull()));
        SqlExpression condition = queued.and(MediaColumns.UPLOAD_ERROR.isNull().or(MediaColumns.UPLOAD_ERROR.eq(0)));
        if (includeFailed) {
            condition = condition.or(MediaColumns.UPLOAD_ERROR.notEq(0).and(MediaColumns.CLOUD_ID.isNull()));
        }
        Cursor cursor = MediaColumns.getTable()
                .select(db)
                .where(MediaColumns.PARENT_ID.eq(-1L).and(condition))
                .query(new String[]{MediaColumns.ID.getName(), MediaColumns.UPLOAD_ERROR.getName()});
        Map<Long, Integer> uploads = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                // 0 is the column's default: no error recorded.
                uploads.put(cursor.getLong(0), cursor.isNull(1) || cursor.getInt(1) == 0 ? null : cursor.getInt(1));
            }
        } finally {
            cursor.close();
        }
        return Collections.unmodifiableMap(uploads);
    }
}
