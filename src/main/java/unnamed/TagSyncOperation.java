package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Adds tags to and removes tags from a set of media items in one pass. tagNames are the tags to
 * link and normalizedTagNames the tags to unlink. A name in both lists is linked, because execute
 * checks the add list first.
 */
public class TagSyncOperation implements SqlMigration<TagSyncOperation.TagSyncResult> {
    public final Collection<Long> mediaItemIds;
    public final Collection<String> tagNames;
    public final Collection<String> normalizedTagNames;

    public TagSyncOperation(Collection<Long> mediaItemIds, Collection<String> tagNames, Collection<String> normalizedTagNames) {
        this.mediaItemIds = mediaItemIds;
        this.tagNames = tagNames;
        this.normalizedTagNames = normalizedTagNames;
    }

    // Collects a (tag id, media item id) -> state row into the map
    public static HashMap collectLinkState(HashMap map, Cursor cursor) throws Exception {
        long tagId = cursor.getLong(0);
        long mediaItemId = cursor.getLong(1);
        int state = cursor.getInt(2);
        map.put(Pair.create(tagId, mediaItemId), state);
        return map;
    }

    /**
     * Returns only the given ids whose row has media_item_owner_id -1, so ids not in media_items
     * are dropped. Null or empty input returns an empty list without a query.
     */
    public final ArrayList<Long> queryMediaItemIds(SQLiteDatabase database) {
        if (this.mediaItemIds == null || this.mediaItemIds.size() == 0) {
            return new ArrayList<>();
        }

        Cursor cursor = new QueryBuilder().whereInCollection("media_item_id", this.mediaItemIds)
                .whereLongEquals("media_item_owner_id", -1L)
                .queryDatabase(database, "media_items", new String[]{"media_item_id"});

        try {

            ArrayList<Long> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long mediaItemId = cursor.getLong(0);
                result.add(mediaItemId);
            }

            return result;
        } finally {
            cursor.close();
        }
    }

    /**
     * Maps normalized name to display name. Returns null rather than an empty map, and execute
     * uses null to skip the add steps. When two names normalize to the same key, the last one seen
     * wins.
     */
    public final HashMap<String, String> buildNameMap() {
        if (this.tagNames == null || this.tagNames.size() == 0) {
            return null;
        }

        // Build a list of names that need to exist
        HashMap<String, String> nameMap = new HashMap<>(this.tagNames.size());
        for (String tagName : this.tagNames) {
            String key = CollectionSortColumns.normalizeTag(tagName);
            nameMap.put(key, tagName);
        }

        return nameMap;
    }

    /**
     * The entries are normalized again, so they compare with tag_normalized_name the same way new
     * names do. Returns null when empty, like buildNameMap.
     */
    public final HashSet<String> buildNameSet() {
        if (this.normalizedTagNames == null || this.normalizedTagNames.size() == 0) {
            return null;
        }

        // Build a set of normalized names of the tags to remove
        HashSet<String> nameMap = new HashSet<>(this.normalizedTagNames.size());
        for (String tagName : this.normalizedTagNames) {
            String key = CollectionSortColumns.normalizeTag(tagName);
            nameMap.add(key);
        }

        return nameMap;
    }

    @Override
    public TagSyncResult execute(SQLiteDatabase database, SyncCallback callback) {
        TagSyncResult result = new TagSyncResult();

        HashMap<String, String> newTags = buildNameMap();
        HashSet<String> invalidatedTags = buildNameSet();

        // Nothing to add and nothing to remove.
        if (invalidatedTags == null && newTags == null) {
            return result;
        }

        // Query all the media item IDs
        ArrayList<Long> mediaItemIds = queryMediaItemIds(database);
        // Every given item was filtered out, so no tag is created and no link changes.
        if (mediaItemIds.size() == 0) {
            // Noop sync
            return result;
        }

        // Query all the tags
        ArrayList<Long> validTagIds = new ArrayList<>(newTags != null ? newTags.size() : 0);
        ArrayList<Long> invalidatedTagIds = new ArrayList<>(invalidatedTags != null ? invalidatedTags.size() : 0);
        ArrayList<Long> orphanedTagIds = new ArrayList<>(newTags != null ? newTags.size() : 0);
        // Reads every tag row and matches the wanted names in memory.
        Cursor currentTagsCursor = new QueryBuilder().queryDatabase(database, "tags", new String[]{"tag_id", "tag_normalized_name", TagsSchema.state.toString()});
        try {
            // Loop over the tags and build a set of existing ids
            while (currentTagsCursor.moveToNext()) {
                long tagId = currentTagsCursor.getLong(0);
                String normalizedName = currentTagsCursor.getString(1);
                int tagFlags = currentTagsCursor.getInt(2);

                // Matches are removed from newTags, which leaves only names with no row; those are
                // inserted below. newTags is changed by this loop.
                if (newTags != null && newTags.containsKey(normalizedName)) {
                    // Remove the new tag if it is found since it already exists
                    newTags.remove(normalizedName);
                    validTagIds.add(tagId);

                    // These existing tags get their state set to 1 below and are counted as
                    // created.
                    if ((tagFlags & 1) == 0) {
                        // Flag bit 1 is not set, so the tag state needs to be reset
                        orphanedTagIds.add(tagId);
                    }
                } else if (invalidatedTags != null && invalidatedTags.contains(normalizedName)) {
                    // Tag is to be removed from the media items
                    invalidatedTagIds.add(tagId);
                }
            }
        } finally {
            currentTagsCursor.close();
        }

        // Add any new items as necessary
        if (newTags != null && newTags.size() != 0) {

            // Add any other new items
            final int CREATED_TAG_COUNT = newTags.size();

            // One ContentValues is reused for every insert. The name columns are overwritten on
            // each pass, while tag_type and state stay. insertOrThrow stops the sync at the first
            // row that fails.
            ContentValues values = new ContentValues();
            values.put("tag_type", 0);
            values.put(TagsSchema.state.getName(), 5);
            for (Map.Entry<String, String> entry : newTags.entrySet()) {
                values.put("tag_name", entry.getValue());
                values.put("tag_normalized_name", entry.getKey());
                long tagId = database.insertOrThrow("tags", null, values);
                validTagIds.add(tagId);
            }

            // Notify that the tags changed
            callback.notifyChange(CollectionSortColumns.TAGS.uri);
            // The count is taken before the loop, and newTags does not change inside it.
            result.createdTags += CREATED_TAG_COUNT;
        }

        if (orphanedTagIds.size() != 0) {
            // Reset the state on the tags
            ContentValues values = new ContentValues();
            values.put(TagsSchema.state.getName(), 1);
            // Replaces the whole state value with 1, so any other bits are dropped.
            int updated = new QueryBuilder().whereInCollection("tag_id", orphanedTagIds).update(database, "tags", values);

            // Adds the rows changed. For example, 3 inserted and 2 reset gives createdTags 5.
            result.createdTags += updated;

            callback.notifyChange(CollectionSortColumns.TAGS.uri);
        }

        if (validTagIds.size() != 0) {
            // Query the current links between the tags and the media items
            SelectQuery selectQuery = FolderColumns.getTable().select(database);
            selectQuery = selectQuery.where(FolderColumns.tagIdColumn.in(validTagIds).and(FolderColumns.mediaItemIdColumn.in(mediaItemIds)));
            // Loads every existing link for the tag × item cross product in one query, so the loop
            // below needs no per-pair lookup.
            HashMap currentState = (HashMap) selectQuery.observeCursor(FolderColumns.tagIdColumn, FolderColumns.mediaItemIdColumn, FolderColumns.ownerColumn).reduce(
                    new HashMap<>(), TagSyncOperation::collectLinkState
            ).blockingGet();

            // Build query to insert into the many media items to many tags table
            SqlDatabaseQuery insert = FolderColumns.getTable().insert(database).setValues(new RowBuilder()
                    .addEntry(FolderColumns.tagIdColumn, JsonValue.ofSmallInt(0))
                    .addEntry(FolderColumns.mediaItemIdColumn, JsonValue.ofSmallInt(1))
                    .addLong(FolderColumns.ownerColumn, 1L)
            ).createHelper();
            // Both statements are compiled once, with parameter 0 as tag id and 1 as media item
            // id, and rebound for each pair.
            SqlDatabaseQuery update = FolderColumns.getTable().update(database).setValues(new RowBuilder()
                    .addLong(FolderColumns.ownerColumn, 1L)
            ).setWhere(
                    FolderColumns.tagIdColumn.eq(JsonValue.ofSmallInt(0))
                            .and(FolderColumns.mediaItemIdColumn.eq(JsonValue.ofSmallInt(1)))
            ).createHelper();

            // Check for each combination and then add it if it's missing
            result.tagCounts = new int[validTagIds.size()];

            // Update the current values if needed with tags
            int i = 0;
            // Visits every tag × item pair. For example, 3 tags and 4 items give 12 checks, each
            // ending in an insert, an update or a count.
            for (long tagId : validTagIds) {
                for (long mediaItemId : mediaItemIds) {
                    Pair<Long, Long> pair = Pair.create(tagId, mediaItemId);
                    Integer value = (Integer) currentState.get(pair);

                    // A pair with no link row gets a new row with owner 1.
                    if (value == null) {
                        // No value was found so insert it
                        insert.bindLong(0, tagId);
                        insert.bindLong(1, mediaItemId);
                        insert.execute();
                    } else if (value != 1) {
                        // Previous value was false so update it
                        update.bindLong(0, tagId);
                        update.bindLong(1, mediaItemId);
                        update.executeUpdateDelete();
                    } else {
                        // Already linked. This is counted for progress
                        result.linkedItems++;
                    }
                }

                // Always the full item count, whichever branch each pair took. The order follows
                // validTagIds: existing tags first, then newly inserted ones.
                result.tagCounts[i] = mediaItemIds.size();
                i++;
            }

            callback.notifyChange(CollectionSortColumns.MEDIA_ITEM_TAGS.uri);
            callback.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_TAG_SYNC);
        }

        // Mark the links of the valid tags as desired
        if (validTagIds.size() != 0) {
            // Runs after the loop, so it also covers the rows just inserted or updated.
            QueryBuilder queryBuilder = new QueryBuilder()
                    .whereInCollection("media_item_tag_media_item_id", mediaItemIds)
                    .whereInCollection("media_item_tag_tag_id", validTagIds);

            ContentValues values = new ContentValues();
            values.put("media_item_tag_desired_state", 1);
            queryBuilder.update(database, "media_item_tags", values);

            // Notify that the media item tags changed
            callback.notifyChange(CollectionSortColumns.MEDIA_ITEM_TAGS.uri);
            callback.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_TAG_SYNC);
        }

        // Removal takes two steps. First desired_state goes to 0 on every matching link, then rows
        // with no cloud copy are deleted. unlinkedTags counts the updated rows, including those
        // deleted right after.
        if (invalidatedTagIds.size() != 0) {
            QueryBuilder queryBuilder = new QueryBuilder()
                    .whereInCollection("media_item_tag_media_item_id", mediaItemIds)
                    .whereInCollection("media_item_tag_tag_id", invalidatedTagIds);

            ContentValues values = new ContentValues();
            values.put("media_item_tag_desired_state", 0);

            // Update rows that are still present
            result.unlinkedTags += queryBuilder.update(database, "media_item_tags", values);

            // Delete rows that aren't synced
            queryBuilder.whereFalse("media_item_tag_has_cloud_copy").deleteFromTable(database, "media_item_tags");

            callback.notifyChange(CollectionSortColumns.MEDIA_ITEM_TAGS.uri);
            callback.notifyItemType(ItemTypeRegistry.REMOVE_MEDIA_ITEM_TAGS);
        }

        return result;
    }

    /**
     * Counts returned by execute. tagCounts stays null when no tag was linked.
     */
    public static class TagSyncResult {
        public int createdTags = 0;
        public int unlinkedTags = 0;
        public int linkedItems = 0;
        public int[] tagCounts;
    }
}
