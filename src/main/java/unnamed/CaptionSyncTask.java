/*
 * Applies a caption edit from an UpdateCaptionBuilder to the local media_items table. It first
 * reads the item's media type and sends a rename event tagged with that type. It then writes the
 * caption inside a database transaction. Listeners are notified only when a row actually changed.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CaptionSyncTask implements PaintFactory {
    public final UpdateCaptionBuilder source;

    public CaptionSyncTask(UpdateCaptionBuilder source) {
        this.source = source;
    }

    @Override
    public SyncResult createPaint(final SyncContext context) {
        final long mediaItemId = source.getMediaItemId();
        // Long.MIN_VALUE marks a builder with no item, so the task ends with Ok without sending
        // the event or touching the database.
        if (mediaItemId == Long.MIN_VALUE) {
            return  SyncResult.Ok;
        }
        ((ActionRequest) MediaActionEvents
            .rename()
            .setItemType(queryMediaType(context.getDatabase(), mediaItemId)))
                .send();
        // The event above is sent before this update, so it fires even when the update below ends
        // up changing nothing.
        final String caption = source.getCaption();
        context.runInTransaction(new DatabaseAction() {
            @Override
            public void execute(SQLiteDatabase db, SyncCallback syncCallback) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("media_item_caption", caption);
                contentValues.put("media_item_sync_caption", 1);
                // Only rows with owner id -1 whose caption differs are updated, and
                // media_item_sync_caption is set to 1. Writing the same caption again therefore
                // changes 0 rows and sends no notifications.
                int rowsChanged = new QueryBuilder()
                        .whereLongEquals("media_item_id", mediaItemId)
                        .whereLongEquals("media_item_owner_id", -1L)
                        .whereStringIsNot("media_item_caption", caption)
                        .update(db, "media_items", contentValues);
                if (rowsChanged != 0) {
                    syncCallback.notifyItemType(ItemTypeRegistry.CAPTION_UPDATE);
                    syncCallback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
                }
            }
        });
        return SyncResult.Ok;
    }

    public final int queryMediaType(SQLiteDatabase db, long mediaItemId) {
        // Stays 0 when no row matches the id.
        int mediaType = 0;
        Cursor cursor = new QueryBuilder()
                .whereLongEquals("media_item_id", mediaItemId)
                .queryDatabase(db, "media_items", new String[] {"media_item_media_type"});
        try {
            if (cursor.moveToNext()) {
                mediaType = cursor.getInt(0);
            }
        } finally {
            // Closing in finally releases the cursor even if reading the column throws.
            cursor.close();
        }
        return mediaType;
    }
}
