/*
 * Reads tags from the tags table through QueryBuilder and CursorUtils. Public lookups on the enum
 * go through TagCursors, which choose a query from TagQueries and read rows into Tag objects with
 * TAG_FROM_CURSOR. The filtered queries share one base: tags with at least one item, most-used
 * first then by normalized name, optionally narrowed by a case-insensitive substring of the
 * normalized name.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

/**
 * getInstance returns INSTANCE; the AccountManager constant carries the same methods and no state.
 */
public enum TagStore {
    INSTANCE,
    AccountManager;

    public static final Mapper<Cursor, Tag> TAG_FROM_CURSOR = new Mapper<Cursor, Tag>() {
        @Override
        public Tag apply(Cursor cursor) {
            return Tag.fromCursor(cursor);
        }
    };

    public static TagStore getInstance() {
        return INSTANCE;
    }

    /**
     * Type 0 tags with items, filtered by the pattern as a substring; an empty or null pattern
     * returns all of them.
     */
    public List<Tag> searchTags(String filterPattern) {
        return CursorUtils.readAll(TagCursors.searchTagsCursor(filterPattern), TAG_FROM_CURSOR);
    }

    public List<Tag> getAllTags() {
        return getTags(null);
    }

    /**
     * Returns type 1 tags that have items and both latitude and longitude, filtered by name as a
     * substring; getAllTags passes null, which applies no name filter.
     */
    public List<Tag> getTags(String name) {
        return CursorUtils.readAll(TagCursors.queryTagsCursor(name), TAG_FROM_CURSOR);
    }

    /**
     * Exact tag_name match, reading only tag_id from the first row.
     */
    public Long getTagIdByName(String name) {
        return CursorUtils.readFirstLong(TagCursors.queryTagIdByName(name));
    }

    /**
     * Uses the base query alone, so it finds tags of any type or item count.
     */
    public Tag getTagById(long id) {
        return CursorUtils.readFirst(TagCursors.queryTagByIdCursor(id), TAG_FROM_CURSOR);
    }

    public static class TagCursors {

        public static Cursor searchTagsCursor(String filterPattern) {
            return searchTagIds(filterPattern);
        }

        public static Cursor queryTagsCursor(String locationTags) {
            return searchTagsByPrefix(locationTags);
        }

        public static Cursor queryTagByIdCursor(long tagId) {
            return queryTagById(tagId);
        }

        public static Cursor queryTagIdByName(String name) {
            return queryTagIdsByName(name);
        }

        public static Cursor searchTagIds(String pattern) {
            return queryCursor(TagQueries.buildTypeQuery(pattern));
        }

        public static Cursor searchTagsByPrefix(String prefix) {
            return queryCursor(TagQueries.buildLocationQuery(prefix));
        }

        public static Cursor queryTagIdsByName(String name) {
            return CursorUtils.query(
                    TagQueries.buildAllQuery()
                            .whereStringEquals("tag_name", name),

                    "tag_id");
        }

        public static Cursor queryTagById(long tagId) {
            return queryCursor(TagQueries.buildAllQuery()
                    .whereLongEquals("tag_id", tagId));
        }

        public static Cursor queryCursor(QueryBuilder queryBuilder) {
            return CursorUtils.query(queryBuilder, Tag.PROJECTION_COLUMNS);
        }
    }

    public static class TagQueries {

        public static QueryBuilder buildLocationQuery(String startPattern) {
            return buildLocationFilterQuery(startPattern);
        }

        public static QueryBuilder buildTypeQuery(String startPattern) {
            return buildTypeFilterQuery(startPattern);
        }

        public static QueryBuilder buildAllQuery() {
            return TagQueries.buildBaseQuery();
        }

        /**
         * Most items first; ties sorted by normalized name.
         */
        public static final String ORDER_BY_COUNT = String.format(Locale.US, "%s DESC, %s ASC", "tag_items_count", "tag_normalized_name");
        public static final String ORDER_BY_NAME = String.format(Locale.US, "%s ASC", "tag_normalized_name");

        /**
         * Backslash-escapes _ and % so user text matches them literally under the LIKE ... ESCAPE
         * clause; for example 50%_off becomes 50\%\_off.
         */
        public static String escapeLike(String pattern) {
            return pattern
                    .replaceAll("_", "\\\\_")
                    .replaceAll("%", "\\\\%");
        }

        public static QueryBuilder buildBaseQuery() {
            return new QueryBuilder()
                    .setUri(CollectionSortColumns.TAGS.uri)
                    .setTable("tags");
        }

        public static QueryBuilder buildNonEmptyQuery() {
            return TagQueries.buildBaseQuery()
                    .whereRaw("tag_items_count > 0")
                    .orderBy(ORDER_BY_COUNT);
        }

        public static QueryBuilder buildSearchQuery(String startPattern) {
            QueryBuilder builder = TagQueries.buildNonEmptyQuery();
            // TextUtils.isEmpty treats null and empty alike, leaving the query unfiltered.
            if (!TextUtils.isEmpty(startPattern)) {
                String pattern = TagQueries.escapeLike(startPattern);
                // Both sides are lowercased and the pattern is wrapped in %, so it matches
                // anywhere in the normalized name.
                builder.whereRaw(
                        "lower(tag_normalized_name) like '%' || lower(?) || '%' ESCAPE '\\'",
                        pattern);
            }
            return builder;
        }

        public static QueryBuilder buildTypeFilterQuery(String startPattern) {
            return TagQueries.buildSearchQuery(startPattern)
                    .whereIntEquals("tag_type", 0);
        }

        public static QueryBuilder buildLocationFilterQuery(String name) {
            return TagQueries.buildSearchQuery(name)
                    .whereIntEquals("tag_type", 1)
                    .whereIsNotNull("tag_latitude")
                    .whereIsNotNull("tag_longitude");
        }
    }
}
