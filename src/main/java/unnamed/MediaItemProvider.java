package unnamed;

import android.content.Context;
import android.database.Cursor;

/**
 * Reads the media items of a collection for the viewer.
 */
public final class MediaItemProvider {
    /**
     * The collection's items in its grid's order (by position, equal positions newest added first)
     * for any order but 1, which reverses it. A failed query is logged and gives null.
     */
    public static MediaItem5[] loadItems(Context context, long collectionId, int order) {
        String addedOn = CollectionItemsContract.qualify("added_to_collection_on");
        String position = CollectionItemsContract.qualify("position");
        Cursor cursor = null;
        try {
            cursor = new QueryBuilder()
                    .orderBy(order == 1 ? position + " desc, " + addedOn + " asc" : position + " asc, " + addedOn + " desc")
                    .queryWithContext(context, CollectionUriBuilder.buildUri(collectionId), MediaItem5.FULL_COLUMNS);
            MediaItem5[] items = new MediaItem5[cursor.getCount()];
            int number = 0;
            while (cursor.moveToNext()) {
                items[number] = MediaItem5.fromCursorCloud(cursor, number);
                number++;
            }
            return items;
        } catch (Exception e) {
            AppLog.error("MediaItemProvider", "Cannot load collection items from database.", e);
            return null;
        } finally {
            Utilities.closeQuietly(cursor);
        }
    }
}
