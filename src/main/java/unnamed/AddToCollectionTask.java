/*
 * createPaint runs one database transaction over every pair of collection and media item. For each
 * pair it either inserts a collection_items row or clears bit 8 of an existing row's state. When
 * at least one pair changed, it recomputes the collection stats and notifies the collection items
 * and collections URIs.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Adds media items to collections. An item already in a collection stays as it is, and one on
 * its way out is kept; the collections' counts follow.
 */
public final class AddToCollectionTask implements PaintFactory {

    public final AddToCollectionBuilder args;

    public AddToCollectionTask(AddToCollectionBuilder args) {
        this.args = args;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        final long[] mediaItemIds = args.getMediaItemIds();
        final long[] collectionIds = args.getCollectionIds();
        // With either list empty there are no pairs, so no transaction is started.
        if (mediaItemIds.length == 0 || collectionIds.length == 0) {
            return SyncResult.Ok;
        }
        context.runInTransaction((db, callback) -> {
            int added = 0;
            // One timestamp is shared by every row inserted in this call.
            long now = System.currentTimeMillis();
            for (long collectionId : collectionIds) {
                for (long mediaItemId : mediaItemIds) {
                    Cursor cursor = db.rawQuery("SELECT _id, state FROM collection_items WHERE collection_id = ? AND media_item_id = ?",
                            new String[]{String.valueOf(collectionId), String.valueOf(mediaItemId)});
                    try {
                        // Column 0 of the cursor is _id and column 1 is state; with no row, the
                        // pair is new and gets state 0.
                        if (!cursor.moveToNext()) {
                            ContentValues values = new ContentValues();
                            values.put("collection_id", collectionId);
                            values.put("media_item_id", mediaItemId);
                            values.put("added_to_collection_on", now);
                            values.put("state", 0);
                            db.insert("collection_items", null, values);
                            added++;
                        } else if ((cursor.getLong(1) & 8) != 0) {
                            // The removal that was waiting is dropped; the item stays.
                            db.execSQL("UPDATE collection_items SET state = state & ~8 WHERE _id = ?", new Object[]{cursor.getLong(0)});
                            // Added counts new rows plus rows whose bit 8 was cleared. A row
                            // without bit 8 counts nothing: with 2 collections and 3 items, one of
                            // them already in a collection, added is 5.
                            added++;
                        }
                    } finally {
                        // Each pair opens its own cursor, so it is closed before the next pair's
                        // query.
                        cursor.close();
                    }
                }
            }
            AppLog.info("AddToCollection", "added %d items to %d collections", added, collectionIds.length);
            // When no pair changed, the stats and listeners are left untouched.
            if (added > 0) {
                new CollectionStatsUpdater().update(db, callback);
                callback.notifyChange(CollectionItemsContract.CONTENT_URI);
                callback.notifyChange(CollectionSortColumns.COLLECTIONS.uri);
            }
        });
        return SyncResult.Ok;
    }
}
