/*
 * Merges a sync's server tags into the local tags table. loadAllTags runs first and builds the
 * TagIndex that every later call shares. saveCollectionTag and saveTagFromItem then match each
 * server tag against it, collect only the columns that differ, and pass them to saveTag, which
 * inserts or updates and marks the tag synced. deleteUnused runs last and removes indexed tags
 * that no save marked.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TagSyncWriter {
    /**
     * Each local tag sits in tagsById when it has a cloud id and in tagsWithoutCloudId otherwise;
     * saveTag adds every tag it inserts to tagsById.
     */
    public static class TagIndex {
        public final HashMap<Long, TagRecord> tagsById;
        public final ArrayList<TagRecord> tagsWithoutCloudId;

        public TagIndex(int expectedCount) {
            this.tagsById = new HashMap<>(expectedCount);
            this.tagsWithoutCloudId = new ArrayList<>(expectedCount);
        }
    }

    /**
     * Deletes in one query the cloud-indexed tags that no save marked synced, and notifies only
     * when there were any; tags without a cloud id are not looked at here, so they stay.
     */
    public static void deleteUnused(SQLiteDatabase db, SyncCallback callback, TagIndex index) {
        ArrayList<Long> unusedIds = new ArrayList<>();
        for (TagRecord tag : index.tagsById.values()) {
            if (!tag.synced) {
                unusedIds.add(tag.id);
            }
        }
        if (unusedIds.size() != 0) {
            new QueryBuilder()
                    .whereInCollection("tag_id", unusedIds)
                    .deleteFromTable(db, "tags");
            callback.notifyChange(CollectionSortColumns.TAGS.uri);
        }
    }

    /**
     * Cloud id wins; failing that, the first tag without a cloud id whose normalized name matches
     * is returned, and null when neither matches.
     */
    public static TagRecord findTag(TagIndex index, long cloudId, String normalizedName) {
        TagRecord tag = index.tagsById.get(cloudId);
        if (tag != null) {
            return tag;
        }
        for (TagRecord candidate : index.tagsWithoutCloudId) {
            if (NullSafeStrings.areEqual(candidate.normalizedName, normalizedName)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * The getters read by position in the projection, so adding or reordering a column means
     * changing its index below too.
     */
    public static TagIndex loadAllTags(SQLiteDatabase db) {
        Cursor c = new QueryBuilder()
                .queryDatabase(db, "tags",
                        new String[]{"tag_id", "tag_cloud_id", "tag_name", "tag_sync_name", "tag_normalized_name",
                                TagsSchema.hierarchyLevel.toString(), "tag_type", "tag_latitude", "tag_longitude",
                                "tag_cover_small_url", "tag_cover_medium_url", "tag_cover_large_url",
                                TagsSchema.state.toString(), TagsSchema.tagItemsCount.toString(),
                                TagsSchema.cloudItemsCount.toString()});
        try {
            TagIndex index = new TagIndex(c.getCount());
            while (c.moveToNext()) {
                TagRecord tag = new TagRecord();
                tag.id = c.getLong(0);
                tag.cloudId = c.isNull(1) ? null : c.getLong(1);
                tag.name = c.getString(2);
                tag.syncName = c.getInt(3) != 0;
                tag.normalizedName = c.getString(4);
                tag.level = c.getInt(5);
                tag.type = c.getInt(6);
                // Missing coordinates become NaN, the same marker TagSummaryParser uses.
                tag.latitude = c.isNull(7) ? Double.NaN : c.getDouble(7);
                tag.longitude = c.isNull(8) ? Double.NaN : c.getDouble(8);
                tag.coverSmallUrl = c.isNull(9) ? null : c.getString(9);
                tag.coverMediumUrl = c.isNull(10) ? null : c.getString(10);
                tag.coverLargeUrl = c.isNull(11) ? null : c.getString(11);
                tag.state = c.getInt(12);
                tag.itemsCount = c.getInt(13);
                tag.cloudItemsCount = c.getInt(14);
                if (tag.cloudId != null) {
                    index.tagsById.put(tag.cloudId, tag);
                } else {
                    index.tagsWithoutCloudId.add(tag);
                }
            }
            return index;
        } finally {
            c.close();
        }
    }

    /**
     * An empty cv means nothing differed, so there is no write and no notification. Either way the
     * tag is marked synced, so deleteUnused keeps it.
     */
    public static long saveTag(SQLiteDatabase db, SyncCallback callback, TagIndex index,
                               TagRecord tag, ContentValues cv) {
        if (tag == null) {
            callback.notifyChange(CollectionSortColumns.TAGS.uri);
            tag = new TagRecord();
            tag.id = db.insertOrThrow("tags", null, cv);
            // Both save methods put tag_cloud_id when inserting, so a later server tag with the
            // same id finds this one and returns early instead of inserting again.
            tag.cloudId = cv.getAsLong("tag_cloud_id");
            index.tagsById.put(tag.cloudId, tag);
        } else if (cv.size() != 0) {
            callback.notifyChange(CollectionSortColumns.TAGS.uri);
            db.update("tags", cv, "tag_id=?", new String[]{String.valueOf(tag.id)});
        }
        tag.synced = true;
        return tag.id;
    }

    /**
     * The collection id serves as the cloud id and the normalized label as the name; count, level
     * and coordinates are never written here.
     */
    public static long saveCollectionTag(SQLiteDatabase db, SyncCallback callback,
                                         ContentValues cv, TagIndex index,
                                         MediaCollection collection) {
        long cloudId = collection.collectionId;
        String name = NullSafeStrings.normalize(collection.label);
        String normalizedName = CollectionSortColumns.normalizeTag(name);
        TagRecord tag = findTag(index, cloudId, normalizedName);
        // A tag already saved earlier in this pass is returned as it is, so the first source to
        // reach a tag wins.
        if (tag != null) {
            if (tag.synced) {
                return tag.id;
            }
        }

        String coverLargeUrl = collection.coverImages != null ?
                collection.coverImages.large : null;
        String coverMediumUrl = collection.coverImages != null ?
                collection.coverImages.medium : null;
        String coverSmallUrl = collection.coverImages != null ?
                collection.coverImages.small : null;
        int state;
        // An existing tag keeps its bits and gains 2, so state 4 becomes 6; a new tag starts at 3.
        if (tag != null) {
            state = tag.state | 2;
        } else {
            state = 3;
        }

        // cv is shared across calls, so it is cleared before only the differing columns go in.
        cv.clear();
        boolean insert = tag == null;
        if (insert) {
            cv.put("tag_type", 0);
        }
        if (tag == null || tag.state != state) {
            cv.put(TagsSchema.state.getName(), state);
        }
        if (tag == null || !NullSafe.equalsSafe(tag.cloudId, cloudId)) {
            cv.put("tag_cloud_id", cloudId);
        }
        // While syncName is set, the local name is kept; otherwise the name and its normalized
        // form are written together.
        if (tag == null || (!tag.syncName && !NullSafeStrings.areEqual(tag.name, name))) {
            cv.put("tag_name", name);
            cv.put("tag_normalized_name", normalizedName);
        }
        if (tag == null || !NullSafeStrings.areEqual(tag.coverLargeUrl, coverLargeUrl)) {
            cv.put("tag_cover_large_url", coverLargeUrl);
        }
        if (tag == null || !NullSafeStrings.areEqual(tag.coverMediumUrl, coverMediumUrl)) {
            cv.put("tag_cover_medium_url", coverMediumUrl);
        }
        if (tag == null || !NullSafeStrings.areEqual(tag.coverSmallUrl, coverSmallUrl)) {
            cv.put("tag_cover_small_url", coverSmallUrl);
        }

        return saveTag(db, callback, index, tag, cv);
    }

    public static long saveTagFromItem(SQLiteDatabase db, SyncCallback callback,
                                       ContentValues cv, TagIndex index, ContentRow item) {
        long cloudId = item.getCloudId();
        String name = NullSafeStrings.normalize(item.getName());
        String normalizedName = CollectionSortColumns.normalizeTag(name);
        TagRecord tag = findTag(index, cloudId, normalizedName);
        if (tag != null) {
            if (tag.synced) {
                return tag.id;
            }
        }

        int type = item.getType();
        int count = item.getItemCount();
        int level = item.getLevel();
        double latitude = item.getLatitude();
        double longitude = item.getLongitude();
        Map<String, String> coverUrls = item.getCoverUrls();
        String largeUrl = coverUrls.get("large");
        String mediumUrl = coverUrls.get("medium");
        String smallUrl = coverUrls.get("small");

        int state;
        if (tag != null) {
            state = tag.state | 2;
        } else {
            state = 3;
        }
        // A new tag or a changed server count adds bit 8 and notifies CHANGED_TAGS_REFRESH before
        // anything is written.
        if (tag == null || tag.cloudItemsCount != count) {
            state |= 8;
            callback.notifyItemType(ItemTypeRegistry.CHANGED_TAGS_REFRESH);
        }

        cv.clear();
        if (tag == null || tag.state != state) {
            cv.put(TagsSchema.state.getName(), state);
        }
        if (tag == null || !NullSafe.equalsSafe(tag.cloudId, cloudId)) {
            cv.put("tag_cloud_id", cloudId);
        }
        if (tag == null || (!tag.syncName && !NullSafeStrings.areEqual(tag.name, name))) {
            cv.put("tag_name", name);
            cv.put("tag_normalized_name", normalizedName);
        }
        if (tag == null || tag.type != type) {
            cv.put("tag_type", type);
        }

        // While state has bit 4, the local item count is kept and only the cloud count below is
        // written; state 5 becomes 7, so tagItemsCount is skipped.
        if ((state & 4) == 0 && (tag == null || tag.itemsCount != count)) {
            cv.put(TagsSchema.tagItemsCount.getName(), count);
        }
        if (tag == null || tag.cloudItemsCount != count) {
            cv.put(TagsSchema.cloudItemsCount.getName(), count);
        }
        if (tag == null || tag.level != level) {
            cv.put(TagsSchema.hierarchyLevel.getName(), level);
        }

        if (tag == null || !NullSafeStrings.areEqual(tag.coverLargeUrl, largeUrl)) {
            cv.put("tag_cover_large_url", largeUrl);
        }
        if (tag == null || !NullSafeStrings.areEqual(tag.coverMediumUrl, mediumUrl)) {
            cv.put("tag_cover_medium_url", mediumUrl);
        }
        if (tag == null || !NullSafeStrings.areEqual(tag.coverSmallUrl, smallUrl)) {
            cv.put("tag_cover_small_url", smallUrl);
        }

        // Double.compare treats NaN as equal to NaN, unlike ==, so a coordinate missing both
        // locally and on the server causes no write.
        if (tag == null || Double.compare(tag.latitude, latitude) != 0) {
            cv.put("tag_latitude", latitude);
        }
        if (tag == null || Double.compare(tag.longitude, longitude) != 0) {
            cv.put("tag_longitude", longitude);
        }

        return saveTag(db, callback, index, tag, cv);
    }
}
