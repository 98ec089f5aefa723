package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Tags and untags media items as the user chose. Added tags are created when they are new, and
 * their links (desired state 1) wait without a cloud copy for MediaItemTagSync; removed links that
 * the cloud has are marked (desired state 0) and hidden until SyncRemoveMediaItemTagsTask has taken
 * them off the server, as TagSyncOperation marks them.
 */
public final class UpdateMediaItemTagsTask implements PaintFactory, DatabaseAction {

    public final MediaActionBuilder request;

    public UpdateMediaItemTagsTask(MediaActionBuilder request) {
        this.request = request;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        context.runInTransaction(this);
        return SyncResult.Ok;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        long[] mediaItemIds = request.getMediaItemIds();
        String[] addTags = request.getAddTags();
        String[] removeTags = request.getRemoveTags();
        if (mediaItemIds == null || mediaItemIds.length == 0) {
            return;
        }
        boolean added = false;
        boolean removed = false;
        if (addTags != null) {
            for (String tag : addTags) {
                long tagId = findOrCreateTag(db, tag);
                for (long mediaItemId : mediaItemIds) {
                    added |= linkTag(db, tagId, mediaItemId);
                }
            }
        }
        if (removeTags != null) {
            for (String tag : removeTags) {
                long tagId = findTag(db, CollectionSortColumns.normalizeTag(tag));
                if (tagId == Long.MIN_VALUE) {
                    continue;
                }
                for (long mediaItemId : mediaItemIds) {
                    removed |= unlinkTag(db, tagId, mediaItemId);
                }
            }
        }
        if (added || removed) {
            callback.notifyChange(CollectionSortColumns.MEDIA_ITEM_TAGS.uri);
            callback.notifyChange(CollectionSortColumns.TAGS.uri);
        }
        if (added) {
            // A tag made here goes to the server first; its links follow once it has a cloud id.
            callback.notifyItemType(ItemTypeRegistry.TAG_UPLOAD);
            callback.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_TAG_SYNC);
        }
        if (removed) {
            callback.notifyItemType(ItemTypeRegistry.REMOVE_MEDIA_ITEM_TAGS);
        }
    }

    /**
     * A tag that does not exist yet is added as the user wrote it, marked as new (state 1).
     */
    public final long findOrCreateTag(SQLiteDatabase db, String name) {
        String normalized = CollectionSortColumns.normalizeTag(name);
        long tagId = findTag(db, normalized);
        if (tagId != Long.MIN_VALUE) {
            return tagId;
        }
        ContentValues row = new ContentValues();
        row.put("tag_type", 0);
        row.put(TagsSchema.state.getName(), 1);
        row.put(TagsSchema.tagName.getName(), name);
        row.put(TagsSchema.tagNormalizedName.getName(), normalized);
        return db.insertOrThrow("tags", null, row);
    }

    public final long findTag(SQLiteDatabase db, String normalizedName) {
        try (Cursor cursor = db.query("tags", new String[]{TagsSchema.tagId.getName()},
                TagsSchema.tagNormalizedName.getName() + " = ?", new String[]{normalizedName},
                null, null, null, "1")) {
            return cursor.moveToNext() ? cursor.getLong(0) : Long.MIN_VALUE;
        }
    }

    /**
     * Returns whether anything changed: a link marked for removal is kept again, and a missing one
     * is added as the user's own.
     */
    public final boolean linkTag(SQLiteDatabase db, long tagId, long mediaItemId) {
        String where = FolderColumns.tagIdColumn.getName() + " = ? AND "
                + FolderColumns.mediaItemIdColumn.getName() + " = ?";
        String[] args = {String.valueOf(tagId), String.valueOf(mediaItemId)};
        ContentValues keep = new ContentValues();
        keep.put(FolderColumns.stateColumn.getName(), 1);
        keep.put(FolderColumns.visibleColumn.getName(), 1);
        if (db.update("media_item_tags", keep, where + " AND "
                + FolderColumns.stateColumn.getName() + " != 1", args) != 0) {
            return true;
        }
        try (Cursor cursor = db.query("media_item_tags", new String[]{FolderColumns.idColumn.getName()},
                where, args, null, null, null, "1")) {
            if (cursor.moveToNext()) {
                return false;
            }
        }
        ContentValues link = new ContentValues();
        link.put(FolderColumns.tagIdColumn.getName(), tagId);
        link.put(FolderColumns.mediaItemIdColumn.getName(), mediaItemId);
        link.put(FolderColumns.ownerColumn.getName(), 1);
        link.put(FolderColumns.stateColumn.getName(), 1);
        link.put(FolderColumns.hasCloudCopyColumn.getName(), 0);
        link.put(FolderColumns.visibleColumn.getName(), 1);
        db.insertOrThrow("media_item_tags", null, link);
        return true;
    }

    /**
     * A link the cloud never got is simply deleted; one it has is marked for removal.
     */
    public final boolean unlinkTag(SQLiteDatabase db, long tagId, long mediaItemId) {
        String where = FolderColumns.tagIdColumn.getName() + " = ? AND "
                + FolderColumns.mediaItemIdColumn.getName() + " = ?";
        String[] args = {String.valueOf(tagId), String.valueOf(mediaItemId)};
        int deleted = db.delete("media_item_tags",
                where + " AND " + FolderColumns.hasCloudCopyColumn.getName() + " = 0", args);
        ContentValues remove = new ContentValues();
        remove.put(FolderColumns.stateColumn.getName(), 0);
        remove.put(FolderColumns.visibleColumn.getName(), 0);
        return db.update("media_item_tags", remove, where, args) != 0 || deleted != 0;
    }
}
