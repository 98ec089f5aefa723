/*
 * Runs as a sync step. It looks up the drive's cloud id in the mi_drives table, then posts the
 * address list and optional message to that drive's contributors path while holding the context's
 * lock. On success it notifies the MIDRIVE_SYNC item type inside a transaction. Other status codes
 * map to a SyncResult: 5xx to ServerError, 0 to NetworkError, and anything else to Ok.
 */
package unnamed;

import android.database.Cursor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.locks.Lock;

/**
 * Invites people to a drive by e-mail, with an optional message. The drive is synced afterwards,
 * so the invited members show.
 */
public final class InviteMiDriveMembersTask implements PaintFactory {

    public final long miDriveId;
    public final String[] emails;
    public final String message;

    public InviteMiDriveMembersTask(long miDriveId, String[] emails, String message) {
        this.miDriveId = miDriveId;
        this.emails = emails;
        this.message = message;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        // With nothing to send the step counts as done, not as an error.
        if (emails == null || emails.length == 0) {
            return SyncResult.Ok;
        }
        long driveCloudId;
        Cursor cursor = new QueryBuilder()
                .whereLongEquals("mi_drive_id", miDriveId)
                .queryDatabase(context.getDatabase(), "mi_drives", new String[]{"mi_drive_cloud_id"});
        try {
            // A drive with no stored cloud id has no server path, so the task ends as Ok instead
            // of failing.
            if (!cursor.moveToNext() || cursor.isNull(0)) {
                AppLog.warn("InviteMiDriveMembers", "midrive cloud id not found: %d", miDriveId);
                return SyncResult.Ok;
            }
            driveCloudId = cursor.getLong(0);
        } finally {
            cursor.close();
        }

        JsonObject body = new JsonObject();
        JsonArray addresses = new JsonArray();
        for (String email : emails) {
            addresses.add(email);
        }
        body.add("emails", addresses);
        if (message != null) {
            body.addProperty("message", message);
        }

        Lock lock = context.getLock();
        lock.lock();
        try {
            JsonApiResponse<Void> response = context.getApi().post("/familydrive/" + driveCloudId + "/contributors", body.toString(), null);
            int code = response.getStatusCode();
            if (code != 200 && code != 201) {
                AppLog.warn("InviteMiDriveMembers", "invite failed: code=%d %s", code, response.error);
                // Only 5xx and 0 yield error results: 503 gives ServerError, 0 gives NetworkError,
                // and 403 gives Ok, the same as success.
                return code >= 500 ? SyncResult.ServerError : code == 0 ? SyncResult.NetworkError : SyncResult.Ok;
            }
        } finally {
            lock.unlock();
        }
        AppLog.info("InviteMiDriveMembers", "invited %d people to midrive id=%d", emails.length, miDriveId);
        context.runInTransaction((db, callback) -> callback.notifyItemType(ItemTypeRegistry.MIDRIVE_SYNC));
        return SyncResult.Ok;
    }
}
