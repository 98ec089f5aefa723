/*
 * Database action that writes one item's segmented upload progress and upload duration into the
 * media_items row whose media_item_id matches.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class UploadProgressUpdate implements DatabaseAction {
  public final long mediaItemId;
  public final long segmentedUploadProgress;
  public final long uploadDuration;

  public UploadProgressUpdate(long mediaItemId, long segmentedUploadProgress,
      long uploadDuration) {
    this.mediaItemId = mediaItemId;
    this.segmentedUploadProgress = segmentedUploadProgress;
    this.uploadDuration = uploadDuration;
  }

  @Override public void execute(SQLiteDatabase db, SyncCallback syncCallback) {
    // A new ContentValues on each call holds only these two columns, so the row's other columns
    // keep their values and the action can run more than once.
    ContentValues fields = new ContentValues();
    fields.put("media_item_segmented_upload_progress", segmentedUploadProgress);
    fields.put("media_item_upload_duration", uploadDuration);

    new QueryBuilder().whereLongEquals("media_item_id", mediaItemId)
        .update(db, "media_items", fields);
  }
}
