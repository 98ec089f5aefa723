package unnamed;

import android.database.Cursor;

import java.util.concurrent.locks.Lock;

/**
 * Refreshes one device folder from the server while its screen is shown: fetches the folder's
 * collection with its items and merges both into the device folder rows, recounting its items.
 */
public final class CountWorker implements PaintFactory {
    private static final String TAG = "RefreshDeviceFolderItems";

    public final long folderId;

    public CountWorker(long folderId) {
        this.folderId = folderId;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        final Long cloudId = loadCloudId(context);
        // A folder that is gone or not yet in the cloud has nothing to fetch.
        if (cloudId == null) {
            return SyncResult.Ok;
        }
        final Lock lock = context.getLock();
        lock.lock();
        try {
            JsonApiResponse<CollectionResponse> res = context.getApi().fetch(
                    "/collections/" + cloudId + "?start=0&length=1000000", CollectionResponse.class, null);
            int status = res.getStatusCode();
            if (status == 200) {
                CollectionResponse response = res.body;
                if (response != null) {
                    context.runInTransaction(new MergeDeviceFolderItemsHandler(response));
                }
                return SyncResult.Ok;
            } else if (status == 0) {
                AppLog.warn(TAG, "network error: %s", res.error);
                return SyncResult.NetworkError;
            } else if (status >= 500) {
                AppLog.warn(TAG, "server error: %s", status);
                return SyncResult.ServerError;
            }
            AppLog.error(TAG, "unexpected response: %s", status);
            return SyncResult.Ok;
        } finally {
            lock.unlock();
        }
    }

    public final Long loadCloudId(SyncContext context) {
        final Cursor cursor = new QueryBuilder()
                .whereLongEquals("device_folder_id", folderId)
                .whereIsNotNull("device_folder_cloud_id")
                .queryDatabase(context.getDatabase(), "device_folders", new String[]{"device_folder_cloud_id"});
        try {
            return cursor.moveToNext() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }
}
