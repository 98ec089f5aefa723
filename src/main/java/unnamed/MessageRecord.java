/*
 * Exposes a row of the comment table through the feed-notification interface, reading each field
 * from the current cursor row with the `CursorReader` accessors. Each getter reads one fixed
 * `CommentTables` column.
 */
package unnamed;

/**
 * Message fields read from the mi_drive_comments columns.
 */
public final class MessageRecord extends CursorReader<MessageRecord> implements FeedNotification {

    public MessageRecord(Column[] columns) {
        super(CommentTables.table(), columns);
    }

    @Override
    public long getId() {
        return getLong(CommentTables.ID);
    }

    @Override
    public String getMessage() {
        return getString(CommentTables.TEXT);
    }

    @Override
    public boolean isRead() {
        // The flag getters treat any nonzero int as true, so 0 gives false and 1 or -1 gives true.
        return getInt(CommentTables.SEND_FAILED) != 0;
    }

    @Override
    public boolean isPinned() {
        return getInt(CommentTables.SYNCED) != 0;
    }

    @Override
    public boolean isDismissed() {
        return getInt(CommentTables.IS_NEW) != 0;
    }

    @Override
    public Long getExpiryTime() {
        // The `Long` getters go through `getNullableLong`, so they can return null where the
        // column allows it.
        return getNullableLong(CommentTables.REMOTE_ID);
    }

    @Override
    public long getSize() {
        return getLong(CommentTables.CREATED_ON);
    }

    @Override
    public Long getCreatedTime() {
        return getNullableLong(CommentTables.USER_ID);
    }

    @Override
    public Long getUpdatedTime() {
        return getNullableLong(CommentTables.MEDIA_ITEM_ID);
    }
}
