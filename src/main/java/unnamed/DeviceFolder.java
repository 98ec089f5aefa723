package unnamed;

import android.database.Cursor;

/**
 * A folder of media on the device, read from the device folders table: its id, name and path,
 * and the number of photos and videos the device holds in it. The item count is set by the caller
 * from the folder's item rows.
 */
public final class DeviceFolder {

    /**
     * The columns that fromCursor reads, in this order.
     */
    public static final String[] PROJECTION = {
            DeviceFolderTable.ID.getName(),
            DeviceFolderTable.NAME.getName(),
            DeviceFolderTable.LOCAL_PATH.getName(),
            DeviceFolderTable.LOCAL_PHOTO_COUNT.getName(),
            DeviceFolderTable.LOCAL_VIDEO_COUNT.getName()
    };

    public long id;
    public String name;
    public String localPath;
    public int photoCount;
    public int videoCount;
    public int itemCount;

    public static DeviceFolder fromCursor(Cursor cursor) {
        DeviceFolder folder = new DeviceFolder();
        folder.id = cursor.getLong(0);
        folder.name = cursor.getString(1);
        folder.localPath = cursor.getString(2);
        folder.photoCount = cursor.getInt(3);
        folder.videoCount = cursor.getInt(4);
        return folder;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMediaCount() {
        return photoCount + videoCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
