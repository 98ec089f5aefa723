package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Edits the message of one of the user's own drive comments and marks it for the edit sync.
 */
public final class RemoveRecordAction implements PaintFactory, DatabaseAction {
    public final long id;
    public final String key;

    /**
     * @param id ID of the comment.
     * @param key new message of the comment.
     */
    public RemoveRecordAction(long id, String key) {
        this.id = id;
        this.key = key;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        RowBuilder row = new RowBuilder();
        // The new message is written and flagged for the edit sync.
        row.addString(CommentTables.TEXT, key);
        row.addLong(CommentTables.SYNCED, 1L);

        // A row changes only if the id matches, the comment is the user's own (user id -1) and its
        // message differs. Otherwise nothing is flagged or notified.
        if (CommentTables.table()
            .update(db)
            .setWhere(CommentTables.ID.eq(id).and(CommentTables.USER_ID.eq(-1L).and(CommentTables.TEXT.notEq(JsonValue.ofString(key)))))
            .setValues(row)
            .execute() != 0) {
            callback.notifyItemType(ItemTypeRegistry.EDIT_MIDRIVE_COMMENTS);
            callback.notifyChange(CollectionSortColumns.DRIVE_COMMENTS.uri);
        }
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        // Ok is returned regardless of whether any row is updated later.
        context.enqueue(this);
        return SyncResult.Ok;
    }
}
