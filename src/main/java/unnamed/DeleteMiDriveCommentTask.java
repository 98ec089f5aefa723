/*
 * Deletes one drive comment in two steps: createPaint logs the id and queues this task on the sync
 * context, and the later execute call finds the row and deletes it. The query keeps the comment
 * only when the joined member role is between 0 and 1 inclusive or its user id is -1; otherwise an
 * empty id list reaches deleteComments.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public final class DeleteMiDriveCommentTask implements PaintFactory, DatabaseAction {

    public final long commentId;

    public DeleteMiDriveCommentTask(long id) {
        commentId = id;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        List<Long> idList = CommentTables.table()
                .select(db)
                .join(new Join(DriveQueries.getTable(), DriveQueries.idColumn.eq(CommentTables.DRIVE_ID)), DriveQueries.join())
                .where(CommentTables.ID.eq(commentId)
                        .and(DriveMemberTable.roleColumn.between(0L, 1L)
                                .or(CommentTables.USER_ID.eq(-1L))))
                .observeList(new CursorReader<>(CommentTables.table(), new Column[]{CommentTables.ID}))
                .map(row -> row.getLong(CommentTables.ID))
                .toList().blockingGet();
        DriveCommentsDao.deleteComments(db, callback, idList, true, false);
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        AppLog.info("DeleteMiDriveComment", "deleting comment: " + commentId);
        context.enqueue(this);
        return SyncResult.Ok;
    }
}
