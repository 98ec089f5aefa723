package unnamed;

import android.database.Cursor;

import com.google.gson.JsonObject;

import java.util.concurrent.locks.Lock;

/**
 * Removes the device folders marked on their way out (state bit 8): a folder with a cloud copy is
 * deleted on the server first, then its row goes, and its folder items with it.
 */
public final class DeviceFolderRemoveTask implements PaintFactory {
    private static final String TAG = "SyncRemoveDeviceFolders";

    public long folderId;
    public Long cloudId;

    @Override
    public SyncResult createPaint(SyncContext context) {
        while (context.isRunning()) {
            if (!loadPendingFolder(context)) {
                return SyncResult.Ok;
            }
            if (cloudId != null) {
                SyncResult result = deleteFromCloud(context);
                if (result != SyncResult.Ok) {
                    return result;
                }
            }
            final long removedFolderId = folderId;
            context.runInTransaction((db, callback) -> {
                db.delete("device_folders", "device_folder_id = ?", new String[]{String.valueOf(removedFolderId)});
                callback.notifyChange(CollectionSortColumns.DEVICE_FOLDERS.uri);
            });
        }
        return SyncResult.Retry;
    }

    /**
     * A 404 means the server has no such folder any more, which is what was asked for.
     */
    public final SyncResult deleteFromCloud(SyncContext context) {
        JsonObject body = new JsonObject();
        body.addProperty("deleteCollectionIds", String.valueOf(cloudId));
        Lock lock = context.getLock();
        lock.lock();
        try {
            JsonApiResponse<Void> response = context.getApi().post("/collections/delete", body.toString(), null);
            int status = response.getStatusCode();
            if (status == 200 || status == 404) {
                return SyncResult.Ok;
            }
            if (status == 0) {
                AppLog.warn(TAG, "network error: %s", response.error);
                return SyncResult.NetworkError;
            }
            if (status >= 500) {
                AppLog.warn(TAG, "server error: %s", status);
                return SyncResult.ServerError;
            }
            // Other answers are logged; the folder still leaves the device's list.
            AppLog.error(TAG, "unexpected response: %s", status);
            return SyncResult.Ok;
        } finally {
            lock.unlock();
        }
    }

    public final boolean loadPendingFolder(SyncContext context) {
        Cursor cursor = context.getDatabase().rawQuery("SELECT device_folder_id, device_folder_cloud_id FROM device_folders"
                + " WHERE (device_folder_state & 8) != 0 LIMIT 1", null);
        try {
            if (cursor.moveToNext()) {
                folderId = cursor.getLong(0);
                cloudId = cursor.isNull(1) ? null : cursor.getLong(1);
                return true;
            }
            return false;
        } finally {
            cursor.close();
        }
    }
}
