package unnamed;

import android.database.Cursor;

import java.util.concurrent.locks.Lock;

/**
 * Removes a member from a drive on the server, then drops the member's row.
 */
public final class DeleteMiDriveMemberTask implements PaintFactory {

    public final long memberId;

    public DeleteMiDriveMemberTask(long memberId) {
        this.memberId = memberId;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        long memberCloudId;
        long driveCloudId;
        Cursor cursor = context.getDatabase().rawQuery(
                // The server names a drive's members by their accounts' ids, as leaving does.
                "SELECT m.mi_drive_member_user_id, d.mi_drive_cloud_id FROM mi_drive_members m"
                        + " JOIN mi_drives d ON d.mi_drive_id = m.mi_drive_member_mi_drive_id"
                        + " WHERE m.mi_drive_member_id = ?",
                new String[]{String.valueOf(memberId)});
        try {
            // A member that is gone already, or one without cloud ids, needs no request.
            if (!cursor.moveToNext() || cursor.isNull(0) || cursor.isNull(1)) {
                AppLog.warn("DeleteMiDriveMember", "member not found: id=%d", memberId);
                return SyncResult.Ok;
            }
            memberCloudId = cursor.getLong(0);
            driveCloudId = cursor.getLong(1);
        } finally {
            cursor.close();
        }

        Lock lock = context.getLock();
        lock.lock();
        try {
            String path = "/familydrive/" + driveCloudId + "/contributors/" + memberCloudId + "/remove";
            JsonApiResponse<Void> response = context.getApi().post(path, "{}", null);
            int code = response.getStatusCode();
            // A member the server does not know any more is dropped here as well.
            if (code != 200 && code != 204 && code != 404) {
                AppLog.warn("DeleteMiDriveMember", "remove failed: code=%d %s", code, response.error);
                return code >= 500 ? SyncResult.ServerError : code == 0 ? SyncResult.NetworkError : SyncResult.Ok;
            }
        } finally {
            lock.unlock();
        }

        context.runInTransaction((db, callback) -> {
            int rows = new QueryBuilder()
                    .whereLongEquals("mi_drive_member_id", memberId)
                    .deleteFromTable(db, "mi_drive_members");
            if (rows != 0) {
                callback.notifyChange(CollectionSortColumns.DRIVE_MEMBERS.uri);
            }
        });
        return SyncResult.Ok;
    }
}
