/*
 * Uploads one locally stored comment, found by its row id dbId, and records the outcome in the
 * same table. createPaint loads the drive id, the drive's cloud id, the item's cloud id and the
 * text into fields, posts the comment while blocking, and then runs a transaction. On success
 * markSynced stores the returned id and clears the failure flag. On failure markUnsynced sets that
 * flag. The fields are written by queryRemoteFields and read by postComment, so that order is
 * required. Each path returns Ok.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.TimeUnit;

public final class SendCommentSyncTask implements PaintFactory {
    public final FamilyDriveApi commentService;

    public final long dbId;

    /**
     * Holds the comment's DRIVE_ID value, which markSynced uses to match duplicate rows and to
     * fill an inserted row.
     */
    public long remoteId;

    public String commentText;

    /**
     * Stays null if the query yields no row, and createPaint then stops without posting.
     */
    public Long miDriveCloudId;

    /**
     * The commented item's cloud id, parsed as a long.
     */
    public Long parentId;

    /**
     * The id the server assigned to the posted comment, set only after a successful post.
     */
    public long commentId;

    public SendCommentSyncTask(long dbId) {
        this.dbId = dbId;
        commentService = ApiProvider.getUserService().getFamilyDriveApi();
    }

    @Override
    public SyncResult createPaint(SyncContext c) {
        // Long.MIN_VALUE serves as the no-id marker, and such a task returns without touching the
        // database.
        if (dbId == Long.MIN_VALUE) {
            AppLog.warn("SendMessageSyncTask", "midrive: comment dbId is empty");
            return SyncResult.Ok;
        }

        // If no row matches, none of the fields is written and miDriveCloudId stays null, so the
        // next check ends the task.
        queryRemoteFields(c.getDatabase());
        if (miDriveCloudId == null) {
            AppLog.warn("SendMessageSyncTask", "midrive: miDriveCloudId is null");
            return SyncResult.Ok;
        }

        postComment(c);
        return SyncResult.Ok;
    }

    public final void queryRemoteFields(SQLiteDatabase db) {
        // Every matching row overwrites the fields, so if several matched, the last one's values
        // would be used.
        CommentTables.table().select(db)
                .join(new Join(DriveQueries.getTable(), CommentTables.DRIVE_ID.eq(DriveQueries.idColumn)))
                .where(CommentTables.ID.eq(dbId))
                .observeList(new CursorReader<>(new Column[]{
                        CommentTables.DRIVE_ID,
                        DriveQueries.cloudIdColumn,
                        CommentTables.MEDIA_ITEM_ID,
                        CommentTables.TEXT}))
                .forEach(reader -> loadRemoteFields(db, reader));
    }

    private void loadRemoteFields(SQLiteDatabase db, CursorReader reader) throws Exception {
        remoteId = reader.getLong(CommentTables.DRIVE_ID);
        miDriveCloudId = reader.getNullableLong(DriveQueries.cloudIdColumn);
        // The comment holds the row id of the drive item it is on (none for a comment on the
        // drive); the server takes the item's cloud id.
        Long driveItemId = reader.getNullableLong(CommentTables.MEDIA_ITEM_ID);
        String itemCloudId = driveItemId == null ? null : DriveItemsTable.create(db)
                .where(DriveItemsTable.driveItemIdColumn.eq(driveItemId))
                .queryString(DriveItemsTable.cloudIdColumn);
        // The cloud id is stored as text and parsed here, and a non-numeric value throws
        // NumberFormatException.
        parentId = itemCloudId == null ? null : Long.valueOf(itemCloudId);
        commentText = reader.getString(CommentTables.TEXT);
    }

    public final void postComment(SyncContext c) {
        CommentRequest request = new CommentRequest.Builder()
                .setDriveId(miDriveCloudId)
                .setParentId(parentId)
                .setText(commentText)
                .build();

        // The post runs on c's scheduler while this thread blocks. Any error is logged and
        // replaced by an empty result delayed two seconds, so a failure returns null here and the
        // row is marked failed only after that pause.
        CommentRef ref = (CommentRef) commentService.addComment(request)
                .subscribeOn(c.getScheduler()).toMaybe()
                .onErrorResumeNext(e -> {
                    AppLog.info("SendMessageSyncTask", "midrive: post comment error", e);
                    return Maybe.<CommentRef>empty().delay(2L, TimeUnit.SECONDS);
                }).blockingGet();

        if (ref != null) {
            commentId = ref.commentId;
            scheduleMarkSynced(c);
        } else {
            scheduleMarkUnsynced(c);
        }
    }

    /**
     * Called only through scheduleMarkSynced, so it runs in c's transaction with its delete,
     * update and possible insert together.
     */
    private void markSynced(SQLiteDatabase db, SyncCallback callback) {
        // Remove other local rows that already hold the same posted comment.
        CommentTables.table().delete(db)
                .where(CommentTables.DRIVE_ID.eq(remoteId)
                .and(CommentTables.REMOTE_ID.eq(commentId)
                .and(CommentTables.ID.notEq(dbId))))
                .execute();

        // values is reused by the insert below, so an inserted row also carries REMOTE_ID and
        // SEND_FAILED = 0.
        RowBuilder values = new RowBuilder();
        values.addLong(CommentTables.REMOTE_ID, commentId);
        values.addLong(CommentTables.SEND_FAILED, 0L);
        // Example: if the row for dbId still exists, affectedCount is 1 and nothing is inserted.
        // If it was removed, affectedCount is 0 and the branch below adds a row.
        long affectedCount = CommentTables.table().update(db)
                .setWhere(CommentTables.ID.eq(dbId))
                .setValues(values)
                .execute();

        // DRIVE_ID, FLAGS and UPLOAD_STATUS are written only on this insert path. An update never
        // changes them.
        if (affectedCount == 0) {
            // The local row is gone, so the posted comment is stored as a new row.
            values.addLong(CommentTables.DRIVE_ID, remoteId);
            values.addLong(CommentTables.FLAGS, 0L);
            values.addLong(CommentTables.UPLOAD_STATUS, -1L);
            CommentTables.table().insert(db)
                    .setValues(values)
                    .executeInsert();

            // The drives are read back only when a row was inserted. The content URI is notified
            // in both cases.
            callback.notifyItemType(ItemTypeRegistry.MIDRIVE_SYNC);
        }

        callback.notifyChange(CollectionSortColumns.DRIVE_COMMENTS.uri);
    }

    /**
     * Flags the row as failed. If the row no longer exists, nothing is written and no observer is
     * notified.
     */
    private void markUnsynced(SQLiteDatabase db, SyncCallback callback) {
        RowBuilder row = new RowBuilder();
        row.addLong(CommentTables.SEND_FAILED, 1L);
        long affectedCount = CommentTables.table().update(db)
                .setValues(row)
                .setWhere(CommentTables.ID.eq(dbId)).execute();

        if (affectedCount != 0) {
            callback.notifyChange(CollectionSortColumns.DRIVE_COMMENTS.uri);
        }
    }


    /**
     * Both schedule methods pass their work to c's transaction runner, which supplies the database
     * and the callback.
     */
    public final void scheduleMarkSynced(SyncContext c) {
        c.runInTransaction((db, callback) -> markSynced(db, callback));
    }

    public final void scheduleMarkUnsynced(SyncContext c) {
        c.runInTransaction((db, callback) -> markUnsynced(db, callback));
    }

}
