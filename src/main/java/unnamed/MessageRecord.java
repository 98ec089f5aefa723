package unnamed;

/**
 * Message fields read through MessageDao's columns.
 */
public final class MessageRecord extends CursorReader<MessageRecord> implements Notification2 {

    public MessageRecord(Column[] columns) {
        super(MessageDao.getInstance(), columns);
    }

    @Override
    public long getId() {
        return getLong(MessageDao.ID);
    }

    @Override
    public String getMessage() {
        return getString(MessageDao.MESSAGE);
    }

    @Override
    public boolean isRead() {
        // Flag columns are integers; any nonzero value counts as true.
        return getInt(MessageDao.READ) != 0;
    }

    @Override
    public boolean isPinned() {
        return getInt(MessageDao.PINNED) != 0;
    }

    @Override
    public boolean isDismissed() {
        return getInt(MessageDao.DISMISSED) != 0;
    }

    @Override
    public Long getExpiryTime() {
        // Time columns may be null, hence Long rather than long.
        return getNullableLong(MessageDao.EXPIRY_TIME);
    }

    @Override
    public long getSize() {
        return getLong(MessageDao.SIZE);
    }

    @Override
    public Long getCreatedTime() {
        return getNullableLong(MessageDao.CREATED_TIME);
    }

    @Override
    public Long getUpdatedTime() {
        return getNullableLong(MessageDao.UPDATED_TIME);
    }
}
