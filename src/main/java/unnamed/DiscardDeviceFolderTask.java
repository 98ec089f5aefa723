/*
 * Carries out the discard request built by DiscardDeviceFolderArgs in two steps. First,
 * optionally, the folder's items that have cloud ids are deleted on the server. Then the folder
 * row is marked inside one transaction and device folder listeners are notified. The sync
 * context's lock is held only for the server request; the database is updated afterwards in its
 * own transaction.
 */
package unnamed;

import android.database.Cursor;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Removes a device folder from the app. When asked to, the cloud copies of its items are deleted
 * first; the folder is then marked, so it leaves the lists, and the device folder sync removes it
 * from the server.
 */
public final class DiscardDeviceFolderTask implements PaintFactory {

    public final DiscardDeviceFolderArgs args;

    public DiscardDeviceFolderTask(DiscardDeviceFolderArgs args) {
        this.args = args;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        final long folderId = args.getDeviceFolderId();
        // Long.MIN_VALUE is the getter's default when no folder id was set, so nothing is done.
        if (folderId == Long.MIN_VALUE) {
            return SyncResult.Ok;
        }
        if (args.isDeleteCloudCopies()) {
            SyncResult result = deleteCloudCopies(context, folderId);
            // Returns before marking on a network or server error. The folder then stays in the
            // lists, and a rerun repeats both steps.
            if (result != SyncResult.Ok) {
                return result;
            }
        }
        context.runInTransaction((db, callback) -> {
            // State bit 8 marks a folder on its way out.
            db.execSQL("UPDATE device_folders SET device_folder_state = device_folder_state | 8 WHERE device_folder_id = ?",
                    new Object[]{folderId});
            AppLog.info("DiscardDeviceFolder", "discarding device folder id=%d", folderId);
            callback.notifyChange(CollectionSortColumns.DEVICE_FOLDERS.uri);
            // The DEVICE_FOLDER_REMOVE item type is announced along with the uri. Rows carrying
            // this bit are the ones DeviceFolderRemoveTask selects.
            callback.notifyItemType(ItemTypeRegistry.DEVICE_FOLDER_REMOVE);
        });
        return SyncResult.Ok;
    }

    public final SyncResult deleteCloudCopies(SyncContext context, long folderId) {
        List<Long> cloudIds = new ArrayList<>();
        // Collects only this folder's items that have a cloud id. An empty list skips the request
        // and counts as success.
        Cursor cursor = context.getDatabase().rawQuery(
                "SELECT m.media_item_cloud_id FROM device_folder_items i"
                        + " JOIN media_items m ON m.media_item_id = i.device_folder_item_media_item_id"
                        + " WHERE i.device_folder_item_device_folder_id = ? AND m.media_item_cloud_id IS NOT NULL",
                new String[]{String.valueOf(folderId)});
        try {
            while (cursor.moveToNext()) {
                cloudIds.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        if (cloudIds.isEmpty()) {
            return SyncResult.Ok;
        }
        JsonObject body = new JsonObject();
        // Cloud ids go as one comma-joined string, as for any delete of cloud copies.
        body.addProperty("deleteMediaItemIds", NullSafeStrings.join(",", cloudIds));
        Lock lock = context.getLock();
        lock.lock();
        try {
            JsonApiResponse<Void> response = context.getApi().post("/mediaitems/delete", body.toString(), null);
            int code = response.getStatusCode();
            if (code != 200) {
                AppLog.warn("DiscardDeviceFolder", "deleting cloud copies failed: code=%d %s", code, response.error);
                // Example: 503 gives ServerError, 0 gives NetworkError and 400 gives Ok. With 400
                // the cloud ids are left in place and the folder is still marked.
                return code >= 500 ? SyncResult.ServerError : code == 0 ? SyncResult.NetworkError : SyncResult.Ok;
            }
        } finally {
            lock.unlock();
        }
        context.runInTransaction((db, callback) -> {
            // Clears the cloud id of each media item in the folder, matched through
            // device_folder_items rather than through the list that was sent.
            db.execSQL("UPDATE media_items SET media_item_cloud_id = NULL WHERE media_item_id IN"
                            + " (SELECT device_folder_item_media_item_id FROM device_folder_items WHERE device_folder_item_device_folder_id = ?)",
                    new Object[]{folderId});
            callback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
        });
        return SyncResult.Ok;
    }
}
