/*
 * Reads one row of the device folder table through CursorReader and exposes its columns as
 * MediaEntry values. getKind, getCount, getSize and getVersion return the local video, cloud
 * photo, cloud video and local photo counts, in that order, so callers get those counts under
 * these names.
 */
package unnamed;

public final class MediaItemInfo extends CursorReader<MediaItemInfo> implements MediaEntry {

    public MediaItemInfo(Column[] columns) {
        super(DeviceFolderTable.getTable(), columns);
    }

    @Override
    public long getId() {
        return getLong(DeviceFolderTable.ID);
    }

    @Override
    public String getName() {
        return getString(DeviceFolderTable.NAME);
    }

    @Override
    public int getState() {
        return getInt(DeviceFolderTable.STATE);
    }

    @Override
    public int getKind() {
        return getInt(DeviceFolderTable.LOCAL_VIDEO_COUNT);
    }

    @Override
    public int getCount() {
        return getInt(DeviceFolderTable.CLOUD_PHOTO_COUNT);
    }

    @Override
    public int getSize() {
        return getInt(DeviceFolderTable.CLOUD_VIDEO_COUNT);
    }

    @Override
    public int getVersion() {
        return getInt(DeviceFolderTable.LOCAL_PHOTO_COUNT);
    }
}
