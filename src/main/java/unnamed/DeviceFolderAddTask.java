package unnamed;

import android.database.Cursor;

import com.google.gson.JsonObject;

import java.util.concurrent.locks.Lock;

/**
 * Creates on the server the device folders that upload automatically (state bit 32) and have no
 * cloud copy yet, one folder per request. The answer is merged like any collection of the folder,
 * which links the row to its cloud id by the local path.
 */
public final class DeviceFolderAddTask implements PaintFactory {
    private static final String TAG = "SyncAddDeviceFolders";

    public long folderId;
    public String localPath;
    public String name;

    @Override
    public SyncResult createPaint(SyncContext context) {
        while (context.isRunning()) {
            if (!loadPendingFolder(context)) {
                return SyncResult.Ok;
            }
            SyncResult result = createFolder(context);
            if (result != SyncResult.Ok) {
                return result;
            }
        }
        return SyncResult.Retry;
    }

    public final SyncResult createFolder(SyncContext context) {
        JsonObject body = new JsonObject();
        body.addProperty("collectionType", "deviceFolder");
        body.addProperty("localPath", localPath);
        body.addProperty("label", name);
        Lock lock = context.getLock();
        lock.lock();
        try {
            JsonApiResponse<CollectionResponse> response = context.getApi().query("/collections", body.toString(),
                    CollectionResponse.class, null);
            int status = response.getStatusCode();
            if (status == 200 && response.body != null && response.body.collection != null) {
                // The path sent is the one the merge matches the row by.
                response.body.collection.localPath = localPath;
                context.runInTransaction(new MergeDeviceFolderHandler(response.body));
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
            // Anything else would come back on every pass: the folder's automatic upload is
            // turned off, so it is not asked for again.
            AppLog.error(TAG, "unexpected response: %s", status);
            final long failedFolderId = folderId;
            context.runInTransaction((db, callback) -> {
                db.execSQL("UPDATE device_folders SET device_folder_state = device_folder_state & ~32 WHERE device_folder_id = ?",
                        new Object[]{failedFolderId});
                callback.notifyChange(CollectionSortColumns.DEVICE_FOLDERS.uri);
            });
            return SyncResult.Ok;
        } finally {
            lock.unlock();
        }
    }

    public final boolean loadPendingFolder(SyncContext context) {
        Cursor cursor = context.getDatabase().rawQuery("SELECT device_folder_id, device_folder_local_path, device_folder_name"
                + " FROM device_folders WHERE device_folder_cloud_id IS NULL AND (device_folder_state & 32) != 0"
                + " AND (device_folder_state & 8) = 0 AND device_folder_local_path IS NOT NULL LIMIT 1", null);
        try {
            if (cursor.moveToNext()) {
                folderId = cursor.getLong(0);
                localPath = cursor.getString(1);
                name = cursor.getString(2);
                return true;
            }
            return false;
        } finally {
            cursor.close();
        }
    }
}
