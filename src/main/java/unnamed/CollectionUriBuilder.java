package unnamed;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Uris of collections, and column names of the collections table for queries that join it with
 * other tables.
 */
public final class CollectionUriBuilder {

    /**
     * The uri of the collections table, which loaders observe and syncs notify.
     */
    public static final Uri CONTENT_URI = CollectionSortColumns.COLLECTIONS.uri;

    /**
     * The uri of one collection; id 42 appends "/42" to the collections uri.
     */
    public static Uri build(long collectionId) {
        return ContentUris.withAppendedId(CollectionSortColumns.COLLECTIONS.uri, collectionId);
    }

    /**
     * The uri of one collection's items, "mi_collections/42/items" for id 42.
     */
    public static Uri buildUri(long collectionId) {
        return CollectionSortColumns.COLLECTIONS.childUri(collectionId, "items");
    }

    /**
     * @param columnName The base column name
     * @return Fully qualified column name
     */
    public static String qualify(String columnName) {
        return "collections." + columnName;
    }
}
