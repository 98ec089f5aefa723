package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Carries the device folders' visibility over to their media items, as the MediaStore refresh
 * leaves them: an item that is in device folders is hidden (media_item_hidden) when every one of
 * them is hidden (device folder state bit 1024), and shown when one of them is not. Items in no
 * device folder keep their flag.
 */
public final class VisibilityUpdater {

    private static final String IN_FOLDERS = "EXISTS (SELECT 1 FROM device_folder_items"
            + " WHERE device_folder_item_media_item_id = media_items.media_item_id)";

    private static final String ALL_HIDDEN = "NOT EXISTS (SELECT 1 FROM device_folder_items"
            + " JOIN device_folders ON device_folder_id = device_folder_item_device_folder_id"
            + " WHERE device_folder_item_media_item_id = media_items.media_item_id"
            + " AND (device_folder_state & 1024) = 0)";

    public void run(SQLiteDatabase db, SyncCallback callback) {
        int changed = update(db, "UPDATE media_items SET media_item_hidden = 1 WHERE " + IN_FOLDERS
                + " AND " + ALL_HIDDEN + " AND IFNULL(media_item_hidden, 0) = 0");
        changed += update(db, "UPDATE media_items SET media_item_hidden = 0 WHERE " + IN_FOLDERS
                + " AND NOT " + ALL_HIDDEN + " AND IFNULL(media_item_hidden, 0) != 0");
        AppLog.verbose("VisibilityUpdater", "media items changed=%d", changed);
        if (changed != 0) {
            callback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
        }
    }

    public static int update(SQLiteDatabase db, String sql) {
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }
}
