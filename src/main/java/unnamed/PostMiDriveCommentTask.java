package unnamed;

import android.content.ContentValues;

import java.util.concurrent.locks.Lock;

/**
 * Stores a comment that the user wrote on a drive, or on one item of it, and posts it. The row is
 * the user's own (user id -1) until the server returns it; a failed post marks the row so that it
 * can be sent again.
 */
public final class PostMiDriveCommentTask implements PaintFactory {

    public final long driveId;
    /**
     * Long.MIN_VALUE for a comment on the drive itself.
     */
    public final long driveItemId;
    public final String message;

    public PostMiDriveCommentTask(long driveId, long driveItemId, String message) {
        this.driveId = driveId;
        this.driveItemId = driveItemId;
        this.message = message;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        // Stored and posted under the user's lock: MiDriveCommentAddTask, which posts the comments
        // stored but never posted, would otherwise find this one before its post comes back and
        // post it a second time.
        Lock lock = context.getLock();
        lock.lock();
        try {
            final long[] dbId = {Long.MIN_VALUE};
            context.runInTransaction((db, callback) -> {
                long now = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put(CommentTables.DRIVE_ID.getName(), driveId);
                if (driveItemId != Long.MIN_VALUE) {
                    values.put(CommentTables.MEDIA_ITEM_ID.getName(), driveItemId);
                }
                values.put(CommentTables.USER_ID.getName(), -1L);
                values.put(CommentTables.TEXT.getName(), message);
                values.put(CommentTables.CREATED_ON.getName(), now);
                values.put(CommentTables.MODIFIED_ON.getName(), now);
                values.put(CommentTables.SEND_FAILED.getName(), 0);
                values.put(CommentTables.IS_NEW.getName(), 0);
                values.put(CommentTables.STATE.getName(), 1);
                dbId[0] = db.insert(CommentTables.table().getName(), null, values);
                callback.notifyChange(CollectionSortColumns.DRIVE_COMMENTS.uri);
            });
            AppLog.info("PostMiDriveComment", "midrive: comment stored dbId=%s", dbId[0]);
            // A failed insert gives -1, which SendCommentSyncTask finds no row for.
            return new SendCommentSyncTask(dbId[0]).createPaint(context);
        } finally {
            lock.unlock();
        }
    }
}
