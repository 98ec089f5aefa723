package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.Collection;

/**
 * Reads the user's collections and their items from the content provider, for the lists that show
 * collections beside the device folders.
 */
public class CameraFolderQueries {
    /** The collections columns that loadFolders reads, in this order. */
    public static final String[] COLLECTION_COLUMNS = {
            "_id",
            "cloud_id",
            "name",
            "created_on",
            "photos_count",
            "videos_count",
            "total_count",
            "local_path",
            "state"};

    /**
     * Returns the collections by name, or null if the query fails (the failure is logged), so
     * callers must handle null as well as an empty array. Their items are not loaded.
     */
    public static MediaContainer[] loadFolders(Context context) {
        return loadCollections(context, new QueryBuilder());
    }

    /**
     * The collections with the given local ids, by name, as loadFolders reads them.
     */
    public static MediaContainer[] loadCollections(Context context, Collection<Long> ids) {
        return loadCollections(context, new QueryBuilder().whereInCollection("_id", ids));
    }

    public static MediaContainer[] loadCollections(Context context, QueryBuilder query) {
        Cursor cursor = null;
        MediaContainer[] collections = null;
        try {
            cursor = query.orderBy("name COLLATE LOCALIZED ASC")
                    .queryWithContext(context, CollectionUriBuilder.CONTENT_URI, COLLECTION_COLUMNS);
            collections = new MediaContainer[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                MediaContainer collection = new MediaContainer();
                collection.type = 2;
                collection.id = cursor.getLong(0);
                collection.cloudId = cursor.isNull(1) ? null : cursor.getLong(1);
                collection.name = cursor.getString(2);
                collection.takenTime = cursor.getLong(3);
                collection.photoCount = cursor.getInt(4);
                collection.videoCount = cursor.getInt(5);
                collection.itemCount = cursor.getInt(6);
                collection.path = cursor.getString(7);
                collection.state = cursor.getInt(8);
                collections[i] = collection;
            }
        } catch (Exception e) {
            AppLog.error("CollectionsContentHelper", "Failed to load collections from content provider", e);
            collections = null;
        } finally {
            Utilities.closeQuietly(cursor);
        }
        return collections;
    }

    /**
     * Appends the collection's items to its item list in the collection's order: by position, and
     * equal positions with the most recently added first. A failed query is logged and leaves the
     * items read before it.
     */
    public static void loadItems(Context context, MediaContainer collection) {
        Cursor cursor = null;
        try {
            cursor = new QueryBuilder()
                    .orderBy(CollectionItemsContract.qualify("position") + " asc",
                            CollectionItemsContract.qualify("added_to_collection_on") + " desc")
                    .queryWithContext(context, CollectionUriBuilder.buildUri(collection.getId()), MediaItem5.FULL_COLUMNS);
            for (int i = 0; cursor.moveToNext(); i++) {
                collection.getItems().add(MediaItem5.fromCursorCloud(cursor, i));
            }
            // The first item in the collection's order is its cover.
            collection.mediaItem = collection.getItems().isEmpty() ? null : collection.getItems().get(0);
        } catch (Exception e) {
            AppLog.error("CollectionsContentHelper", "Failed to load collection items from content provider", e);
        } finally {
            Utilities.closeQuietly(cursor);
        }
    }
}
