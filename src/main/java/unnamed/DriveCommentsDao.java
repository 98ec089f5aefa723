/*
 * Keeps the local mi_drive_comments table in step with remote comments for one drive item.
 * queryCommentsByMiDriveId loads the rows that already have a cloud id into a map keyed by cloud
 * id. upsertComment inserts or patches one row against that map's entry and marks the entry
 * hidden, and deleteDeletedComments then removes the rows whose entries are still unmarked, so the
 * three share the map and depend on that call order. deleteComments handles explicit deletions on
 * its own, choosing between hard deletes and state changes from two flags. Each path that changes
 * rows posts a change for the comments URI through the SyncCallback.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;
import java.util.HashMap;

public class DriveCommentsDao {
    public DriveCommentsDao() {
        super();
    }

    /**
     * Collects the row ids (held in title) of every entry that upsertComment has not marked hidden
     * into a comma list, for example "12,15". It deletes those rows in one statement and notifies
     * only when at least one entry was left unmarked, so an empty or fully matched map touches
     * nothing.
     */
    public static void deleteDeletedComments(SQLiteDatabase db, SyncCallback callback, HashMap<Long, MediaFileMeta> mLookup) {
        StringBuilder where = null;
        for(Object entry: mLookup.values()) {
            if(!((MediaFileMeta)entry).hidden) {
                if(where == null) {
                    where = new StringBuilder(String.valueOf(((MediaFileMeta)entry).title));
                    continue;
                }

                where.append(',');
                where.append(((MediaFileMeta)entry).title);
            }
        }

        if(where != null) {
            new QueryBuilder().setTable("mi_drive_comments").whereRaw("mi_drive_comment_id IN (" + where.toString() + ")").delete(db);
            callback.notifyChange(CollectionSortColumns.DRIVE_COMMENTS.uri);
        }
    }

    /**
     * An empty id collection returns before any SQL is built. When both flags are false, none of
     * the branches runs and nothing changes.
     */
    public static void deleteComments(SQLiteDatabase db, SyncCallback callback, Collection<Long> ids, boolean keepLocal, boolean keepRemote) {
        int count;
        if(ids.size() == 0) {
            return;
        }

        String where = "mi_drive_comment_id IN (" + NullSafeStrings.join(",", ids) + ")";
        // With both flags set, rows are hard-deleted outright.
        if(keepLocal && keepRemote) {
            count = db.delete("mi_drive_comments", where, null);
            if(count != 0) {
                callback.notifyChange(CollectionSortColumns.DRIVE_COMMENTS.uri);
            }

            return;
        }

        // keepRemote alone deletes the rows whose desired state is already 0, then clears the
        // cloud id on the remaining matching rows so they stay as purely local rows.
        if(keepRemote) {
            ContentValues values = new ContentValues();
            values.putNull("mi_drive_comment_cloud_id");
            int deleted = db.delete("mi_drive_comments", where + " AND mi_drive_comment_desired_state=0", null);
            int updated = db.update("mi_drive_comments", values, where, null);
            if(deleted != 0 || updated != 0) {
                callback.notifyChange(CollectionSortColumns.DRIVE_COMMENTS.uri);
            }

            return;
        }

        // keepLocal alone flags rows that exist remotely with desired state 0 so a remote delete
        // can be issued later, and hard-deletes the rows that never got a cloud id. The extra
        // item-type notification fires only when some row was flagged.
        if(keepLocal) {
            ContentValues values = new ContentValues();
            values.put("mi_drive_comment_desired_state", Integer.valueOf(0));
            int updated = db.update("mi_drive_comments", values, where + " AND mi_drive_comment_cloud_id IS NOT NULL", null);
            int deleted = db.delete("mi_drive_comments", where + " AND mi_drive_comment_cloud_id IS NULL", null);
            if(updated != 0) {
                callback.notifyItemType(ItemTypeRegistry.MIDRIVE_COMMENT_DELETE);
            }

            if(updated != 0 || deleted != 0) {
                callback.notifyChange(CollectionSortColumns.DRIVE_COMMENTS.uri);
            }
        }
    }

    /**
     * Only rows with a non-null cloud id are loaded. Fields are filled by position: title is the
     * row id as text, ownerId the cloud id, createdTime the user id, modifiedTime the media item
     * id, description the message, starred the sync-message flag, sizeBytes created_on, version
     * modified_on, and trashed is_new.
     */
    public static HashMap<Long, MediaFileMeta> queryCommentsByMiDriveId(SQLiteDatabase db, long miDriveId) {
        HashMap<Long, MediaFileMeta> map;
        Cursor c = new QueryBuilder().setTable("mi_drive_comments").whereLongEquals("mi_drive_comment_mi_drive_id", miDriveId).whereIsNotNull("mi_drive_comment_cloud_id").queryTable(db, new String[]{"mi_drive_comment_id", "mi_drive_comment_cloud_id", "mi_drive_comment_user_id", "mi_drive_comment_media_item_id", "mi_drive_comment_message", "mi_drive_comment_sync_message", "mi_drive_comment_created_on", "mi_drive_comment_modified_on", "mi_drive_comment_is_new"});
        try {
            map = new HashMap<>(c.getCount());
            while(c.moveToNext()) {
                MediaFileMeta comment = new MediaFileMeta();
                comment.title = c.getString(0);
                comment.ownerId = c.getLong(1);
                comment.createdTime = c.isNull(2) ? null : Long.valueOf(c.getLong(2));
                comment.modifiedTime = c.isNull(3) ? null : Long.valueOf(c.getLong(3));
                comment.description = c.getString(4);
                comment.starred = c.getInt(5) != 0;
                comment.sizeBytes = c.getLong(6);
                comment.version = c.getLong(7);
                comment.trashed = c.getInt(8) != 0;
                // The map is keyed by cloud id, so two rows with the same cloud id keep only the
                // last one read.
                map.put(Long.valueOf(comment.ownerId), comment);
            }
        }
        finally {
            c.close();
        }

        return map;
    }

    /**
     * Reuses the caller's ContentValues after clearing it. With no current entry it writes every
     * column and inserts a row with desired state 1. Otherwise it writes only the columns whose
     * stored value differs, and updates only when at least one did. The author id comes from
     * resolveUserId, which is given null when the comment has no contributor.
     */
    public static void upsertComment(SQLiteDatabase db, SyncCallback callback, ContentValues values, long miDriveId, MediaFileMeta current, CommentData newCommentData, Long authorInfoId) {
        long id = newCommentData.id;
        Long authorInfo = callback.resolveUserId(newCommentData.contributor != null ? newCommentData.contributor.accountId : null);
        String message = newCommentData.message;
        boolean isNew = newCommentData.isNew;
        long createdOn = newCommentData.createdOn;
        long version = newCommentData.modifiedOn;
        values.clear();
        if(current == null) {
            values.put("mi_drive_comment_mi_drive_id", Long.valueOf(miDriveId));
            values.put("mi_drive_comment_cloud_id", Long.valueOf(id));
            values.put("mi_drive_comment_desired_state", Integer.valueOf(1));
        }

        if(current == null || !PrimitiveArrayUtils.areEqual(current.createdTime, authorInfo)) {
            values.put("mi_drive_comment_user_id", authorInfo);
        }

        // The stored media item id (modifiedTime) is compared with authorInfoId, not with the
        // resolved author.
        if(current == null || !PrimitiveArrayUtils.areEqual(current.modifiedTime, authorInfoId)) {
            values.put("mi_drive_comment_media_item_id", authorInfoId);
        }

        // A locally edited message that still awaits sync is not overwritten
        if(current == null || !current.starred && !NullSafeStrings.areEqual(current.description, message)) {
            values.put("mi_drive_comment_message", message);
        }

        if(current == null || current.sizeBytes != createdOn) {
            values.put("mi_drive_comment_created_on", Long.valueOf(createdOn));
        }

        if(current == null || current.version != version) {
            values.put("mi_drive_comment_modified_on", Long.valueOf(version));
        }

        // For an existing row, is_new is only ever cleared. It is written when the stored flag is
        // true and the incoming one is false, for example stored true with incoming false gives
        // false, and it is never set back to true.
        if(current == null || current.trashed && !isNew) {
            values.put("mi_drive_comment_is_new", Boolean.valueOf(isNew));
        }

        if(current == null) {
            db.insertOrThrow("mi_drive_comments", null, values);
            callback.notifyChange(CollectionSortColumns.DRIVE_COMMENTS.uri);
            return;
        }

        // Marks the entry as seen even when nothing changed, which keeps deleteDeletedComments
        // from removing this row.
        current.hidden = true;
        if(values.size() != 0) {
            String s0 = "mi_drive_comment_id=?";
            db.update("mi_drive_comments", values, s0, new String[]{current.title});
            callback.notifyChange(CollectionSortColumns.DRIVE_COMMENTS.uri);
        }
    }
}
