package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.IOException;
import java.util.concurrent.locks.Lock;

/**
 * Sends the names that the user gave drives (mi_drive_sync_name 1) to the server, one drive per
 * request. The flag is cleared only while the name is still the one sent, so a rename made in
 * the meantime goes out on the next pass.
 */
public final class MiDriveRenameTask implements PaintFactory {

    public final FamilyDriveApi familyDriveApi;

    public MiDriveRenameTask() {
        this.familyDriveApi = ApiProvider.getUserService().getFamilyDriveApi();
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        while (context.isRunning()) {
            long driveId;
            long driveCloudId;
            String name;
            Cursor cursor = context.getDatabase().rawQuery(
                    "SELECT mi_drive_id, mi_drive_cloud_id, mi_drive_name FROM mi_drives"
                            + " WHERE mi_drive_sync_name = 1 AND mi_drive_desired_state = 1"
                            + " AND mi_drive_cloud_id != 0 AND mi_drive_name IS NOT NULL LIMIT 1", null);
            try {
                if (!cursor.moveToNext()) {
                    return SyncResult.Ok;
                }
                driveId = cursor.getLong(0);
                driveCloudId = cursor.getLong(1);
                name = cursor.getString(2);
            } finally {
                cursor.close();
            }

            SyncResult result = send(context, familyDriveApi.renameFamilyDrive(driveCloudId, name),
                    "MiDriveRename", "rename refused: cloud id=" + driveCloudId);
            if (result != SyncResult.Ok) {
                return result;
            }

            context.runInTransaction((db, callback) -> {
                ContentValues values = new ContentValues();
                values.put("mi_drive_sync_name", 0);
                int rows = new QueryBuilder()
                        .whereLongEquals("mi_drive_id", driveId)
                        .whereStringEquals("mi_drive_name", name)
                        .update(db, "mi_drives", values);
                if (rows != 0) {
                    callback.notifyChange(CollectionSortColumns.DRIVES.uri);
                }
            });
        }
        return SyncResult.Retry;
    }

    /**
     * Sends a drive's change under the sync lock. Auth and network failures are returned, so the
     * flag stays for a later run; a change the server refuses is logged and not sent again (Ok).
     */
    public static SyncResult send(SyncContext context, Completable request, String tag, String refused) {
        Lock lock = context.getLock();
        lock.lock();
        try {
            return request
                    .toSingle(() -> SyncResult.Ok)
                    .onErrorReturn(e -> {
                        if (e instanceof AuthException) {
                            return SyncResult.ServerError;
                        } else if (e instanceof IOException) {
                            return SyncResult.NetworkError;
                        }
                        AppLog.error(tag, refused, e);
                        return SyncResult.Ok;
                    })
                    .blockingGet();
        } finally {
            lock.unlock();
        }
    }
}
