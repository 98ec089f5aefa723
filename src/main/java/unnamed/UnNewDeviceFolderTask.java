package unnamed;

import android.database.sqlite.SQLiteStatement;

/**
 * Takes the "new" mark off the device folders that the user has opened. The mark is local only, so
 * nothing goes to the server.
 */
public final class UnNewDeviceFolderTask implements PaintFactory {

    public final NewDeviceFolderAction args;

    public UnNewDeviceFolderTask(NewDeviceFolderAction args) {
        this.args = args;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        final long[] folderIds = args.getDeviceFolderIds();
        if (folderIds == null || folderIds.length == 0) {
            return SyncResult.Ok;
        }
        context.runInTransaction((db, callback) -> {
            // State bit 128 marks a folder the user has not opened yet.
            SQLiteStatement update = db.compileStatement("UPDATE device_folders SET device_folder_state = device_folder_state & ~128"
                    + " WHERE device_folder_id = ? AND device_folder_state & 128 != 0");
            int changed = 0;
            for (long folderId : folderIds) {
                update.bindLong(1, folderId);
                changed += update.executeUpdateDelete();
            }
            if (changed != 0) {
                callback.notifyChange(CollectionSortColumns.DEVICE_FOLDERS.uri);
            }
        });
        return SyncResult.Ok;
    }
}
