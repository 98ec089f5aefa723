package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Counts again the photos and videos of every collection, leaving out items that are being
 * removed.
 */
public class CollectionStatsUpdater {

    public void update(SQLiteDatabase db, SyncCallback callback) {
        // State bit 8 marks an item on its way out of the collection. Media type bit 1 is a
        // photo and bit 2 a video.
        String items = " FROM collection_items ci JOIN media_items m ON m.media_item_id = ci.media_item_id"
                + " WHERE ci.collection_id = collections._id AND (ci.state & 8) = 0";
        db.execSQL("UPDATE collections SET"
                + " photos_count = (SELECT COUNT(*)" + items + " AND (m.media_item_media_type & 1) != 0),"
                + " videos_count = (SELECT COUNT(*)" + items + " AND (m.media_item_media_type & 2) != 0),"
                + " total_count = (SELECT COUNT(*)" + items + ")");
        callback.notifyChange(CollectionSortColumns.COLLECTIONS.uri);
    }
}
