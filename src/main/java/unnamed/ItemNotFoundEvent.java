package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * The server no longer has the media item whose caption was sent, so its caption leaves the
 * upload queue.
 */
public final class ItemNotFoundEvent implements DatabaseAction {

    public final long mediaItemId;

    public ItemNotFoundEvent(long mediaItemId) {
        this.mediaItemId = mediaItemId;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        AppLog.warn("ItemNotFoundEvent", "mediaItemId=%d not found on the server", mediaItemId);
        ContentValues values = new ContentValues();
        values.put("media_item_sync_caption", 0);
        new QueryBuilder()
                .whereLongEquals("media_item_id", mediaItemId)
                .update(db, "media_items", values);
    }
}
