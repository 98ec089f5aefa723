/*
 * Exposes content URIs for media items and their tags, and routes three tag paths to one table
 * query that differ only in the joins applied.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import com.brirotix.provider.MMContentProvider;

public final class MediaItemTagQueries {

    public static Uri getMediaItemUri() {
        return CollectionSortColumns.MEDIA_ITEMS.uri;
    }

    public static Uri getTagsUri() {
        return MMContentProvider.buildUri("media_item_tags").build();
    }

    public static Uri getTagsWithTagsUri() {
        return MMContentProvider.buildUri("media_item_tags/with_tags").build();
    }

    /**
     * Applies the joins, then sort order, selection, limit, grouping and projection taken from
     * args. With no joins given, the tag table is queried alone.
     */
    public static Cursor queryTags(QueryArgs args, Join... query) {
        return FolderColumns.getTable().select(args.getDatabase())
                .join(query)
                .orderBy(args.getSortOrder())
                .where(args.buildSelection(null))
                .limit(args.getLimit())
                .groupBy(args.getGroupBy())
                .query(args.getProjection());
    }

    /**
     * The first two path strings match getTagsUri and getTagsWithTagsUri. The third joins media
     * items instead of tags, and no URI helper above builds it.
     */
    public static ProviderRegistry createTagRouter() {
        ProviderRegistry queryRouter = new ProviderRegistry();
        queryRouter.addCursorSource("media_item_tags", args -> queryTags(args));
        queryRouter.addCursorSource("media_item_tags/with_tags", args -> queryTags(args, FolderColumns.tagJoin()));
        queryRouter.addCursorSource("media_item_tags/with_media_items", args -> queryTags(args, FolderColumns.mediaItemJoin()));
        return queryRouter;
    }

}
