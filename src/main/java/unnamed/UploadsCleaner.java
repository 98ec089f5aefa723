package unnamed;

import android.content.Context;

/**
 * Debug action: forgets the active user's list of recent uploads. The rows are deleted on the sync
 * thread, and the upload screens are told that the list changed.
 */
public class UploadsCleaner {

    public void clear(Context context) {
        ServiceLocator.from(context).getSyncManager().submitRequest(syncContext -> {
            syncContext.runInTransaction((db, callback) -> {
                int deleted = db.delete(CollectionSortColumns.RECENT_UPLOADS.tableName, null, null);
                AppLog.info("UploadsCleaner", "cleared recent uploads: %s", deleted);
                callback.notifyChange(CollectionSortColumns.RECENT_UPLOADS.uri);
            });
            return SyncResult.Ok;
        });
    }
}
