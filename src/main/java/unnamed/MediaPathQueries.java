package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Looks up the local files of media items before they are deleted from the device.
 */
public final class MediaPathQueries {

    /**
     * The local path of the first of the items whose file lies on a storage volume that the app
     * can write only once the user grants access to it (FileAccessUtils.checkWritablePath gives
     * 1), or null when the app may delete every local file as it is.
     */
    public static String findMediaItemWithVolumePath(SQLiteDatabase db, long[] mediaItemIds) {
        for (String path : MediaColumns.query(db)
                .where(MediaColumns.ID.in(mediaItemIds).and(MediaColumns.LOCAL_FILE_PATH.isNotNull()))
                .queryStringList(MediaColumns.LOCAL_FILE_PATH)) {
            if (FileAccessUtils.checkWritablePath(path) == 1) {
                return path;
            }
        }
        return null;
    }
}
