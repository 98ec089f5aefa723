/*
 * Applies the backoff for one failed media upload row as a database action. It first reads the
 * row's stored error counter. At 10 or more, the row is handed to RecentUploadTask with -1 and
 * marked abandoned. Otherwise the counter is incremented and the failure time is stamped. From 7
 * failures on, or when freshStart is set, the segmented upload state is cleared so the next
 * attempt starts over.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MergeUploadBackoff implements DatabaseAction {

    public final long uploadId;
    public final boolean freshStart;
    /**
     * Stays 0 when no row matches, because loadErrorCounter only assigns it when the cursor yields
     * a row.
     */
    public int errorCounter;
    public boolean abandoned;

    public MergeUploadBackoff(long uploadId, boolean freshStart) {
        this.uploadId = uploadId;
        this.freshStart = freshStart;
    }

    @Override
    public void execute(SQLiteDatabase database, SyncCallback callback) {
        loadErrorCounter(database);

        AppLog.info("MergeUploadBackoff", "backoff single upload id=%d errorCounter=%d", uploadId, errorCounter);

        if (errorCounter >= 10) {
            AppLog.warn("MergeUploadBackoff", "retry limit exceeded, remove upload id=%d", uploadId);

            new RecentUploadTask(uploadId, -1).execute(database, callback);
            abandoned = true;

            return;
        }

        // Example: a stored counter of 7 sets restart and writes 8 with the progress reset. A
        // counter of 6 writes 7 and keeps the segmented state.
        final boolean restart = errorCounter >= 7;

        if (!freshStart && restart) {
            AppLog.info("MergeUploadBackoff", "restart upload id=%d", uploadId);
        }

        ContentValues data = new ContentValues();
        data.put("media_item_upload_error_counter", errorCounter + 1);
        data.put("media_item_upload_failed_at", System.currentTimeMillis());

        // Drop the segmented upload state so the upload starts over
        if (freshStart || restart) {
            data.putNull("media_item_segmented_upload_id");
            data.put("media_item_segmented_upload_progress", 0);
            data.put("media_item_upload_duration", 0);
        }

        new QueryBuilder()
                .whereLongEquals("media_item_id", uploadId)
                .update(database, "media_items", data);
    }

    public boolean isAbandoned() {
        return abandoned;
    }

    public final void loadErrorCounter(SQLiteDatabase db) {
        Cursor cursor = new QueryBuilder()
                .whereLongEquals("media_item_id", uploadId)
                .queryDatabase(db, "media_items", new String[] { "media_item_upload_error_counter" });

        try {
            // Only the first matching row is read; with no match the field keeps its previous
            // value.
            if (cursor.moveToNext()) {
                errorCounter = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }

    }
}
