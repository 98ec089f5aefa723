/*
 * Database action that updates the media_items row whose media_item_id matches. It sets the
 * segmented upload id and upload duration and resets upload progress to 0. If no row matches,
 * nothing changes.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class UploadRecordMigration implements DatabaseAction {

    public final long mediaItemId;
    public final long segmentedUploadId;
    public final long uploadDuration;

    public UploadRecordMigration(long mediaItemId, long segmentedUploadId, long uploadDuration) {
        this.mediaItemId = mediaItemId;
        this.segmentedUploadId = segmentedUploadId;
        this.uploadDuration = uploadDuration;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback syncCallback) {
        final ContentValues values = new ContentValues();
        values.put("media_item_segmented_upload_id", segmentedUploadId);
        // Progress is reset together with the new segmented upload id, so it starts over rather
        // than continuing from any earlier value.
        values.put("media_item_segmented_upload_progress", 0);
        values.put("media_item_upload_duration", uploadDuration);

        new QueryBuilder()
            .whereLongEquals("media_item_id", mediaItemId)
            .update(db, "media_items", values);
    }

}
