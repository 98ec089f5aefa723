/*
 * Sends pending drive-comment deletions to the cloud. loadPendingDeletes reads one locally pending
 * row, buildDeleteRequest asks the family drive API to mark that comment deleted, and the local
 * row is then deleted or, for some errors, restored. createPaint runs this chain, blocks until it
 * finishes or the sync context stops running, and maps the outcome to a SyncResult. Every local
 * change runs in a transaction through the SyncContext and notifies the drive comments URI when
 * rows change.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class MiDriveCommentDeleteSync implements PaintFactory {


    /**
     * Resolved once, at construction, from the user service; each remote delete goes through it.
     */
    public final FamilyDriveApi database;

    public MiDriveCommentDeleteSync() {
        this.database = ApiProvider.getUserService().getFamilyDriveApi();
    }

    @Override
    public SyncResult createPaint(final SyncContext context) {
        // The flag is set only once the context has stopped and is never cleared, so a stopped run
        // always ends with Retry.
        final AtomicBoolean stop = new AtomicBoolean();
        // blockingGet holds the calling thread until the whole chain ends, so the method returns
        // only after every pending row has been handled, the loop has stopped, or an error has
        // escaped.
        return loadPendingDeletes(context.getDatabase())
                .takeWhile(commentIds -> {
                    // Checked before each pending row; once the context has stopped, takeWhile
                    // ends the stream without handling that row.
                    if (!context.isRunning()) {
                        stop.set(true);
                    }
                    return !stop.get();
                })
                .flatMapCompletable(commentIds -> deleteRemote(context, commentIds))
                .toSingle(() -> stop.get() ? SyncResult.Retry : SyncResult.Ok)
                .onErrorReturn(e -> {
                    // Only auth and IO errors reach here from a remote delete, because
                    // onDeleteError swallows the others; these two end the whole run with an error
                    // result.
                    if (e instanceof AuthException) {
                        return SyncResult.ServerError;
                    } else if (e instanceof IOException) {
                        return SyncResult.NetworkError;
                    } else {
                        // Any other failure, for example one in the local query, is logged and
                        // still reported as Ok.
                        AppLog.error("SyncDeleteMiDriveComments", "unexpected error", e);
                        return SyncResult.Ok;
                    }
                })
                .blockingGet();
    }

    private CompletableSource deleteRemote(SyncContext context, CommentIds commentIds) throws Exception {
        return buildDeleteRequest(context, commentIds);
    }

    /**
     * The local row is deleted only after the remote call completes; the work is subscribed on the
     * context's scheduler.
     */
    public final Completable buildDeleteRequest(SyncContext context, CommentIds commentIds) {
        return database.markDeleted(commentIds.midriveCloudId, commentIds.commentCloudId)
                .doOnComplete(() -> onDeleted(commentIds, context))
                .onErrorComplete(e -> onDeleteError(context, commentIds, e))
                .subscribeOn(context.getScheduler());
    }

    private void onDeleted(CommentIds commentIds, SyncContext context) throws Exception {
        AppLog.info("SyncDeleteMiDriveComments", "deleted comment in midrive cloud id = " + commentIds.midriveCloudId + "; comment cloud id = " + commentIds.commentCloudId);
        deleteLocal(context, commentIds);
    }

    /**
     * The return value feeds onErrorComplete: false lets the error end the whole sync run, while
     * true completes this item so the loop goes on.
     */
    private boolean onDeleteError(SyncContext context, CommentIds commentIds, Throwable e) throws Exception {
        // Auth and network errors leave the local row pending, so a later run picks it up again.
        if (e instanceof AuthException) {
            AppLog.info("SyncDeleteMiDriveComments", "remove from drive: server error: %s", ((AuthException) e).getError());
            return false;
        } else if (e instanceof IOException) {
            AppLog.warn("SyncDeleteMiDriveComments", "remove from drive: network error", e);
            return false;
        } else if (e instanceof UnexpectedResponseException) {
            AppLog.error("SyncDeleteMiDriveComments", "remove from drive: unexpected response: %s", ((UnexpectedResponseException) e).getResponse());
            // Setting the desired state back to 1 keeps the comment and drops it from
            // loadPendingDeletes, which selects only rows with desired state 0.
            removeLocalComment(context, commentIds);
            return true;
        } else {
            // Other errors complete the item without changing the local row.
            AppLog.error("SyncDeleteMiDriveComments", "remove from drive error", e);
            return true;
        }
    }

    /**
     * Touches only the row with this local id that also has a remote id, and notifies observers
     * only if the update changed a row.
     */
    public final void removeLocalComment(SyncContext context, CommentIds commentIds) {
        final RowBuilder values = new RowBuilder();
        values.addLong(CommentTables.STATE, 1L);
        context.runInTransaction((database, writer) -> {
            if (CommentTables.table().update(database)
                    .setWhere(CommentTables.REMOTE_ID.isNotNull()
                            .and(CommentTables.ID.eq(commentIds.localId)))
                    .setValues(values)
                    .execute() != 0) {
                writer.notifyChange(CollectionSortColumns.DRIVE_COMMENTS.uri);
            }
        });
    }

    public final void deleteLocal(SyncContext context, CommentIds commentIds) {
        // DriveCommentsDao takes a set of ids, so the single local id is wrapped in one.
        final Set<Long> ids = new HashSet<>();
        ids.add(commentIds.localId);
        context.runInTransaction((database, writer) -> {
            DriveCommentsDao.deleteComments(database, writer, ids, false, true);
        });
    }

    /**
     * Returns a stream of rows still waiting for a remote delete.
     */
    public final Observable<CommentIds> loadPendingDeletes(SQLiteDatabase database) {
        // Picks comments marked for deletion (desired state 0) that have a cloud id and belong to
        // an active drive, where the member role is 0 or 1 or the comment is the user's own. Only
        // one row is read per query.
        final Flowable<CommentIds> q = CommentTables.table().select(database)
                .join(new Join(DriveQueries.getTable(), CommentTables.DRIVE_ID.eq(DriveQueries.idColumn)), DriveQueries.join())
                .where(CommentTables.STATE.eq(0L)
                        .and(CommentTables.REMOTE_ID.isNotNull())
                        .and(DriveQueries.desiredStateColumn.eq(1L))
                        .and(DriveMemberTable
                                .roleColumn
                                .in(0L, 1L)
                                .or(CommentTables.USER_ID.eq(-1L)))
                )
                .limit(1)
                .observeList(new CursorReader<>(
                                CommentTables.table(),
                                new Column[]{
                                        CommentTables.ID,
                                        CommentTables.REMOTE_ID,
                                        DriveQueries.cloudIdColumn
                                }
                        )
                )
                .map(row -> new CommentIds(
                        row.getLong(CommentTables.ID),
                        row.getNullableLong(CommentTables.REMOTE_ID),
                        row.getLong(DriveQueries.cloudIdColumn)
                ));
        // Each run of the emitter lambda reads the first matching row and emits it, or completes
        // the stream when the query finds none. A handled row no longer matches the query because
        // it was deleted or set back to state 1.
        return EventStream.create((StreamEmitter<CommentIds> emitter) -> {
            // blockingFirst(null) waits for the query's first item and gives null when the query
            // completes with no rows.
            final CommentIds nextPendingId = q.blockingFirst(null);
            if (nextPendingId != null) {
                emitter.emit(nextPendingId);
            } else {
                emitter.onComplete();
            }
        });
    }

    /**
     * Ids of one pending deletion: the local row id, the comment's cloud id and the drive's cloud
     * id.
     */
    public static class CommentIds {
        public final long localId;
        /**
         * Read with getNullableLong, although the query selects only rows whose remote id is not
         * null.
         */
        public final Long commentCloudId;
        public final long midriveCloudId;

        public CommentIds(long localId, Long commentCloudId, long midriveCloudId) {
            this.localId = localId;
            this.commentCloudId = commentCloudId;
            this.midriveCloudId = midriveCloudId;
        }
    }
}
