package unnamed;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Represents the abstract concept of an entity for how "items" are maintained within a collection.
 */
public class CollectionItemsContract implements BaseColumns {

  /** The content uri of the collection items */
  public static final Uri CONTENT_URI =
      CollectionSortColumns.BASE_URI.buildUpon().appendPath("mi_collection_items").build();

  /**
   * Creates a URI addressing a specific collection item.
   *
   * @param id The db id of a collection item wish to address
   * @return Uri referring to a collection item
   */
  public static Uri buildUri(long id) {
    // For example id 42 appends "/42" to CONTENT_URI.
    return ContentUris.withAppendedId(CONTENT_URI, id);
  }

  /**
   * @param columnName The base column name
   * @return Fully qualified column name
   */
  public static String qualify(String columnName) {
    // The table prefix keeps column names unambiguous in joins such as MEDIA_JOIN.
    return "collection_items." + columnName;
  }

  /**
   * Outer join keeps collection items with no matching media row; their media columns come back
   * null.
   */
  public static final String MEDIA_JOIN =
      " LEFT OUTER JOIN media_items ON "
          + qualify("media_item_id")
          + " = "
          + CollectionSortColumns.MEDIA_ITEMS.qualify("media_item_id");

  public static final String COLLECTION_JOIN =
      " LEFT OUTER JOIN collections ON "
          + qualify("collection_id")
          + " = "
          + CollectionUriBuilder.qualify("_id");

  /**
   * @param uri A uri to test
   * @return true iff uri is the collection items content uri
   */
  public static boolean isCollectionItemsUri(Uri uri) {
    // Exact match only; a single item uri from buildUri does not count.
    return CONTENT_URI.equals(uri);
  }
}
