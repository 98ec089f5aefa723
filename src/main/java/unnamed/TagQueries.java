/*
 * Builds the content URIs for tag paths and the queries that serve them, and buildMatcher binds
 * each path pattern to its query. Tag queries run through runQuery on the tags table joined with
 * the tags query. Media item queries run through queryWithProjection on the folder table joined
 * with media items. Both end in one runQuery, which applies the caller's selection, grouping,
 * order and limit from QueryArgs. The path strings for building and for matching come from the
 * same constants, so they stay in step.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import com.brirotix.provider.MMContentProvider;

public final class TagQueries
{

    // Constants

    private static final String TAGS_PATH = "tags";
    private static final String TAGS_SEARCH_PATH = "search";
    /**
     * The "#" segment stands for a numeric tag id. The builders pass the id to buildUri next to
     * the pattern.
     */
    private static final String TAG_TAG_ID_PATH = "#";
    private static final String TAG_ALL_MEDIA_ITEMS_PATH = "all_media_items";
    private static final String TAG_MEDIA_ITEMS_PATH = "media_items";
    private static final String TAG_GENERAL_PATH = "general";
    private static final String TAG_GEO_TAGS_PATH = "geo_tags";
    private static final String MY_TAGS_PATH = "my";
    private static final String PLACES_PATH = "places";


    public static Uri findAll() {
        return MMContentProvider.buildUri(TAGS_PATH).build();
    }

    public static Uri findById(long tagId) {
        // The pattern is spelled out here but equals TAGS_PATH plus "/" plus TAG_TAG_ID_PATH, the
        // form buildMatcher registers.
        return MMContentProvider.buildUri(TAGS_PATH + "/#", tagId).build();
    }

    public static Uri findMyTags() {
        return MMContentProvider.buildUri(TAGS_PATH + "/" + MY_TAGS_PATH).build();
    }

    public static Uri findGeneral() {
        return MMContentProvider.buildUri(TAGS_PATH + "/" + TAG_GENERAL_PATH).build();
    }

    public static Uri findGeoTags() {
        return MMContentProvider.buildUri(TAGS_PATH + "/" + TAG_GEO_TAGS_PATH).build();
    }

    public static Uri findPlaces() {
        return MMContentProvider.buildUri(TAGS_PATH + "/" + PLACES_PATH).build();
    }

    public static Uri findBySearch() {
        return MMContentProvider.buildUri(TAGS_PATH + "/" + TAGS_SEARCH_PATH).build();
    }

    public static Uri getAllMediaItemsTagUri() {
        return MMContentProvider.buildUri(TAGS_PATH + "/" + TAG_ALL_MEDIA_ITEMS_PATH).build();
    }

    public static Uri findMediaItemsByTagId(long owningTagId) {
        return MMContentProvider.buildUri(TAGS_PATH + "/" + TAG_TAG_ID_PATH + "/" + TAG_MEDIA_ITEMS_PATH, owningTagId).build();
    }

    public static Uri getTagsContentUri() {
        // This URI comes from CollectionSortColumns and is not built from the paths here.
        return CollectionSortColumns.TAGS.uri;
    }

    public static Cursor queryGeneralTags(QueryArgs queryArgs) {

        SqlExpression tagType = TagsSchema.tagType;
        // The chain nests left to right. Tags of type 0 or 2 match, and so do tags of type 1
        // outside hierarchy levels 20 to 100. A type 1 tag at level 50 is left out here but shows
        // up in queryPlaces. Every tag must also have a state other than 1 and at least one item.
        return runQuery(queryArgs, tagType.in(0L, 2L)
                .or(tagType.eq(1L)
                        .and(
                                SqlExpression.not(TagsSchema.hierarchyLevel.between(20L, 100L))))
                .and(
                        TagsSchema.state.notEq(1L))
                .and(
                        TagsSchema.tagItemsCount.gt(0L)),
                new OrderByClause(TagsSchema.tagName).collateLocalized().asc());
    }

    public static Cursor queryMyTags(QueryArgs queryArgs) {

        // Only type 0 tags, with the same state and item count filter as the other tag lists.
        return runQuery(queryArgs, TagsSchema.tagType.eq(0L)
                .and(
                        TagsSchema.state.notEq(1L))
                .and(
                        TagsSchema.tagItemsCount.gt(0L)),
                new OrderByClause(TagsSchema.tagName).collateLocalized().asc());
    }

    public static Cursor queryPlaces(QueryArgs queryArgs) {

        // Places are the type 1 tags at levels 20 to 100. The sort key orders them first and the
        // localized name breaks ties.
        return runQuery(queryArgs, TagsSchema.tagType.in(1L)
                .and(
                        TagsSchema.hierarchyLevel.between(20L, 100L))
                .and(
                        TagsSchema.state.notEq(1L))
                .and(
                        TagsSchema.tagItemsCount.gt(0L)),
                new OrderByClause(MediaColumns.SORT_KEY).desc(),
                new OrderByClause(TagsSchema.tagName).collateLocalized().asc());
    }

    public static Cursor queryGeoTags(QueryArgs queryArgs) {

        // Geo tags cover a wider level range, 20 to 200, so they include all places. They are
        // ordered by latitude, north first.
        return runQuery(queryArgs, TagsSchema.tagType.in(1L)
                .and(
                        TagsSchema.hierarchyLevel.between(20L, 200L))
                .and(
                        TagsSchema.state.notEq(1L))
                .and(
                        TagsSchema.tagItemsCount.gt(0L)),
                new OrderByClause(TagsSchema.tagLatitude).desc());
    }

    public static Cursor querySearch(QueryArgs queryArgs) {

        // Search applies no type or level filter. Any extra narrowing must come from
        // queryArgs.buildSelection.
        return runQuery(queryArgs, TagsSchema.state.notEq(1L)
                .and(
                        TagsSchema.tagItemsCount.gt(0L)),
                new OrderByClause(TagsSchema.tagName).collateLocalized().asc());
    }

    public static Cursor queryTagMediaItems(QueryArgs queryArgs) {

        // Path segment 1 is the id in tags/#/media_items. Only visible folder rows are kept.
        SqlExpression where = FolderColumns.tagIdColumn.eq(queryArgs.getPathSegmentId(1))
                .and(
                        FolderColumns.visibleColumn.eq(1L));
        SqlExpression mediaType = MediaColumns.TYPE;
        // The media type filter is the same as in queryAllMediaItems.
        SqlExpression filtered = where
                .and(
                        mediaType.notEq(10))
                .and(
                        mediaType.hasFlags(0, 8256));

        OrderByClause orderBy = new OrderByClause(MediaColumns.SORT_KEY).desc();

        // The group-by columns from queryArgs go into the parameter named projection, which
        // runQuery uses as GROUP BY. The column list comes from queryArgs.getProjection().
        return queryWithProjection(queryArgs, filtered, queryArgs.getGroupBy(), orderBy);
    }


    public static Cursor queryAllMediaItems(QueryArgs queryArgs) {

        SqlExpression where = FolderColumns.visibleColumn.eq(1L);
        SqlExpression mediaType = MediaColumns.TYPE;

        // No order is given, so the varargs array is empty.
        return queryWithProjection(queryArgs, where
                .and(
                        mediaType.notEq(10))
                .and(
                        mediaType.hasFlags(0, 8256)), queryArgs.getGroupBy());
    }


    public static Cursor queryWithProjection(QueryArgs queryArgs, SqlExpression where,
            SqlExpression[] projection, OrderByClause... orderBy) {

        return runQuery(FolderColumns.getTable().select(queryArgs.getDatabase()).join(
                FolderColumns.mediaItemJoin()), queryArgs, where, projection, orderBy);
    }

    public static Cursor runQuery(SelectQuery query, QueryArgs queryArgs, SqlExpression where,
            SqlExpression[] projection, OrderByClause[] orderBy) {

        // The caller's selection is merged with the fixed filter, and the caller's limit is
        // applied last.
        return query.where(queryArgs.buildSelection(where))
                .groupBy(projection)
                .orderBy(orderBy)
                .limit(queryArgs.getLimit())
                .query(queryArgs.getProjection());
    }

    public static Cursor runQuery(QueryArgs queryArgs, SqlExpression where, OrderByClause... orderBy) {

        // Tag queries pass no GROUP BY columns.
        return runQuery(TagsSchema.openTable(queryArgs.getDatabase()).join(
                TagsSchema.createTagsQuery()), queryArgs, where, null, orderBy);
    }

    public static ProviderRegistry buildMatcher() {
        ProviderRegistry matcher = new ProviderRegistry();

        // A null filter returns every tag row, subject only to the caller's selection.
        matcher.addCursorSource(TAGS_PATH, args -> runQuery(args, null));
        // The id comes from path segment 1 of tags/#.
        matcher.addCursorSource(TAGS_PATH + "/" + TAG_TAG_ID_PATH, args -> runQuery(args, TagsSchema.tagId.eq(args.getPathSegmentId(1))));

        matcher.addCursorSource(TAGS_PATH + "/" + MY_TAGS_PATH, args -> queryMyTags(args));

        matcher.addCursorSource(TAGS_PATH + "/" + TAG_GENERAL_PATH, args -> queryGeneralTags(args));

        matcher.addCursorSource(TAGS_PATH + "/" + PLACES_PATH, args -> queryPlaces(args));

        matcher.addCursorSource(TAGS_PATH + "/" + TAG_GEO_TAGS_PATH, args -> queryGeoTags(args));

        matcher.addCursorSource(TAGS_PATH + "/" + TAGS_SEARCH_PATH, args -> querySearch(args));

        matcher.addCursorSource(TAGS_PATH + "/" + TAG_ALL_MEDIA_ITEMS_PATH, args -> queryAllMediaItems(args));

        // This nested pattern is registered after tags/#, and the two differ in segment count.
        matcher.addCursorSource(TAGS_PATH + "/" + TAG_TAG_ID_PATH + "/" + TAG_MEDIA_ITEMS_PATH, args -> queryTagMediaItems(args));
        return matcher;
    }
}
