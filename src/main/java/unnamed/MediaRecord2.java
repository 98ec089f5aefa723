package unnamed;

/**
 * Each getter reads one DriveTable column. The column set is whatever array the caller passes to
 * the constructor.
 */
public final class MediaRecord2 extends CursorReader<MediaRecord2> implements MediaItem2 {

    public MediaRecord2(Column[] columns) {
        super(DriveTable.table(), columns);
    }

    @Override
    public boolean isHidden() {
        // HIDDEN is stored as an integer, and any non-zero value counts as hidden.
        return getInt(DriveTable.HIDDEN) != 0;
    }

    @Override
    public byte[] getThumbnail() {
        return getBlob(DriveTable.THUMBNAIL);
    }

    @Override
    public int getWidth() {
        return getInt(DriveTable.WIDTH);
    }

    @Override
    public int getHeight() {
        return getInt(DriveTable.HEIGHT);
    }

    @Override
    public String getPath() {
        return getString(DriveTable.PATH);
    }

    @Override
    public long getSize() {
        return getLong(DriveTable.SIZE);
    }

    @Override
    public int getType() {
        return getInt(DriveTable.TYPE);
    }

    @Override
    public int getStatus() {
        return getInt(DriveTable.STATUS);
    }

    @Override
    public int getCount() {
        return getInt(DriveTable.COUNT);
    }

    @Override
    public Long getParentId() {
        // Returns a boxed Long so a missing parent can come back as null. getId, by contrast,
        // returns a primitive long.
        return getNullableLong(DriveTable.PARENT_ID);
    }

    @Override
    public long getId() {
        return getLong(DriveTable.ID);
    }

    @Override
    public String getName() {
        return getString(DriveTable.NAME);
    }

    @Override
    public String getTitle() {
        return getString(DriveTable.TITLE);
    }

    @Override
    public long getDateAdded() {
        return getLong(DriveTable.DATE_ADDED);
    }

    public int getCommentCount() {
        return getInt(DriveTable.COMMENT_COUNT);
    }

    public int getViewCount() {
        return getInt(DriveTable.VIEW_COUNT);
    }

    public int getShareCount() {
        return getInt(DriveTable.SHARE_COUNT);
    }

    public int getLikeCount() {
        return getInt(DriveTable.LIKE_COUNT);
    }

    @Override
    public String getMimeType() {
        return getString(DriveTable.MIME_TYPE);
    }


}
