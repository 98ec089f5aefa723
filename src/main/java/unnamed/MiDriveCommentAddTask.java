package unnamed;

import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Posts the user's own drive comments that were stored but neither posted nor marked failed, as
 * when the app stopped between storing a comment and posting it; SendCommentSyncTask posts each.
 * A comment whose post failed waits for the user to send it again. It looks them up under the
 * user's lock, which the tasks that store and post a comment hold until its post is marked.
 */
public final class MiDriveCommentAddTask implements PaintFactory {

    @Override
    public SyncResult createPaint(SyncContext context) {
        Lock lock = context.getLock();
        lock.lock();
        try {
            List<Long> ids = CommentTables.table()
                    .select(context.getDatabase())
                    .where(CommentTables.USER_ID.eq(-1L)
                            .and(CommentTables.REMOTE_ID.isNull())
                            .and(CommentTables.SEND_FAILED.eq(0L)))
                    .queryLongList(CommentTables.ID);
            for (Long id : ids) {
                if (!context.isRunning()) {
                    return SyncResult.Retry;
                }
                new SendCommentSyncTask(id).createPaint(context);
            }
            return SyncResult.Ok;
        } finally {
            lock.unlock();
        }
    }
}
