package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * The outcome of one caption upload, written back once the server has answered. The item
 * leaves the upload queue when its caption is still the one that was sent; a caption changed in
 * the meantime stays queued and is sent next.
 */
public final class CaptionUpdateEvent implements DatabaseAction {

    public final long mediaItemId;
    public final String caption;
    public final boolean success;

    public CaptionUpdateEvent(long mediaItemId, String caption, boolean success) {
        this.mediaItemId = mediaItemId;
        this.caption = caption;
        this.success = success;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        // A refused caption is not sent again; it stays on the device only.
        if (!success) {
            AppLog.warn("CaptionUpdateEvent", "caption of mediaItemId=%d was not accepted", mediaItemId);
        }
        ContentValues values = new ContentValues();
        values.put("media_item_sync_caption", 0);
        int rows = new QueryBuilder()
                .whereLongEquals("media_item_id", mediaItemId)
                .whereStringIs("media_item_caption", caption)
                .update(db, "media_items", values);
        if (rows != 0) {
            callback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
        }
    }
}
