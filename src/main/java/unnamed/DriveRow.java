/*
 * Adapts a row of a drives query to the DriveInfo interface, with each getter pulling one column
 * from the current cursor row through CursorReader. Several getters share a column. getName and
 * getTitle both read the drive name. getSize, getCount and getShareCount all read the total count.
 * getHeight and getViewCount both read the locally viewed items count.
 */
package unnamed;

/**
 * Each getter reads one mi_drives column, or one media item column (hidden, path, type, parent,
 * MIME type) where the caller joins them in. The column set is whatever array the caller passes to
 * the constructor.
 */
public final class DriveRow extends CursorReader<DriveRow> implements DriveInfo {

    /**
     * The table is fixed to mi_drives, so the media item columns read below are present only if
     * the caller's query joins them in.
     */
    public DriveRow(Column[] columns) {
        super(DriveQueries.getTable(), columns);
    }

    @Override
    public boolean isHidden() {
        // Any nonzero value counts as hidden.
        return getInt(MediaColumns.HIDDEN) != 0;
    }

    @Override
    public byte[] getThumbnail() {
        // The cover position bytes are what this row offers as its thumbnail.
        return getBlob(DriveQueries.coverPositionColumn);
    }

    @Override
    public int getWidth() {
        return getInt(DriveQueries.unseenItemsColumn);
    }

    @Override
    public int getHeight() {
        return getInt(DriveQueries.locallyViewedItemsColumn);
    }

    @Override
    public String getPath() {
        return getString(MediaColumns.PATH);
    }

    @Override
    public long getSize() {
        return getLong(DriveQueries.countColumn);
    }

    @Override
    public int getType() {
        return getInt(MediaColumns.TYPE);
    }

    @Override
    public int getStatus() {
        return getInt(DriveQueries.stateColumn);
    }

    @Override
    public int getCount() {
        return getInt(DriveQueries.countColumn);
    }

    @Override
    public Long getParentId() {
        // Returned as a boxed Long, so it can be null where a plain long could not.
        return getNullableLong(MediaColumns.PARENT_ID);
    }

    @Override
    public long getId() {
        return getLong(DriveQueries.idColumn);
    }

    @Override
    public String getName() {
        return getString(DriveQueries.nameColumn);
    }

    @Override
    public String getTitle() {
        return getString(DriveQueries.nameColumn);
    }

    @Override
    public long getDateAdded() {
        return getLong(DriveQueries.createdOnColumn);
    }

    public int getCommentCount() {
        return getInt(DriveQueries.unseenCommentsColumn);
    }

    public int getViewCount() {
        return getInt(DriveQueries.locallyViewedItemsColumn);
    }

    public int getShareCount() {
        return getInt(DriveQueries.countColumn);
    }

    public int getLikeCount() {
        return getInt(DriveQueries.locallyViewedCommentsColumn);
    }

    @Override
    public String getMimeType() {
        return getString(MediaColumns.MIME_TYPE);
    }


}
