package unnamed;

import android.database.Cursor;

import java.util.concurrent.locks.Lock;

/**
 * Takes the drives that DeleteMiDriveTask hid (desired state 0) off the server: a drive the user
 * owns is deleted there, one of somebody else's is left. The local row goes once the server has
 * done it, one drive per request.
 */
public final class MiDriveDeleteTask implements PaintFactory {

    /**
     * False for the drives the user owns, true for the ones the user leaves.
     */
    public final boolean leave;

    public MiDriveDeleteTask(boolean leave) {
        this.leave = leave;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        while (context.isRunning()) {
            long userCloudId = context.getActiveCloudId();
            long driveId;
            long driveCloudId;
            Cursor cursor = context.getDatabase().rawQuery(
                    "SELECT mi_drive_id, mi_drive_cloud_id FROM mi_drives"
                            + " WHERE mi_drive_desired_state = 0 AND mi_drive_cloud_id != 0"
                            + " AND IFNULL(mi_drive_owner_id = ?, 0) = " + (leave ? 0 : 1) + " LIMIT 1",
                    new String[]{String.valueOf(userCloudId)});
            try {
                if (!cursor.moveToNext()) {
                    return SyncResult.Ok;
                }
                driveId = cursor.getLong(0);
                driveCloudId = cursor.getLong(1);
            } finally {
                cursor.close();
            }

            Lock lock = context.getLock();
            lock.lock();
            try {
                JsonApiResponse<Void> response = leave
                        ? context.getApi().post("/familydrive/" + driveCloudId + "/contributors/" + userCloudId + "/remove", "{}", null)
                        : context.getApi().put("/familydrive/" + driveCloudId, null);
                int code = response.getStatusCode();
                // A drive the server does not know any more is gone there already.
                if (code != 200 && code != 204 && code != 404) {
                    AppLog.warn("MiDriveDelete", "%s failed: cloud id=%d code=%d %s", leave ? "leave" : "delete", driveCloudId, code, response.error);
                    if (HttpStatusUtils.isNetworkError(code)) {
                        return SyncResult.NetworkError;
                    }
                    if (HttpStatusUtils.isServerError(code)) {
                        return SyncResult.ServerError;
                    }
                }
            } finally {
                lock.unlock();
            }

            // Any other answer drops the row too, so that one refused drive does not stop the rest.
            context.runInTransaction((db, callback) -> {
                int rows = new QueryBuilder()
                        .whereLongEquals("mi_drive_id", driveId)
                        .deleteFromTable(db, "mi_drives");
                if (rows != 0) {
                    callback.notifyChange(CollectionSortColumns.DRIVES.uri);
                }
            });
        }
        return SyncResult.Retry;
    }
}
