package unnamed;

import android.content.ContentValues;

import java.util.concurrent.locks.Lock;

/**
 * Sends a comment again after its post failed. The text the user may have edited replaces the
 * stored one, and the failed mark is cleared before the new attempt.
 */
public final class RetrySendCommentTask implements PaintFactory {

    public final long commentDbId;
    public final String message;

    public RetrySendCommentTask(long commentDbId, String message) {
        this.commentDbId = commentDbId;
        this.message = message;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        // Under the user's lock, as PostMiDriveCommentTask: the cleared mark would otherwise let
        // MiDriveCommentAddTask post the comment too.
        Lock lock = context.getLock();
        lock.lock();
        try {
            context.runInTransaction((db, callback) -> {
                ContentValues values = new ContentValues();
                // A null message keeps the stored text.
                if (message != null) {
                    values.put(CommentTables.TEXT.getName(), message);
                }
                values.put(CommentTables.SEND_FAILED.getName(), 0);
                values.put(CommentTables.MODIFIED_ON.getName(), System.currentTimeMillis());
                int updated = db.update(CommentTables.table().getName(), values,
                        CommentTables.ID.getName() + " = ?", new String[]{String.valueOf(commentDbId)});
                if (updated != 0) {
                    callback.notifyChange(CollectionSortColumns.DRIVE_COMMENTS.uri);
                }
            });
            return new SendCommentSyncTask(commentDbId).createPaint(context);
        } finally {
            lock.unlock();
        }
    }
}
