package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import com.google.gson.JsonObject;

import java.util.concurrent.locks.Lock;

/**
 * Sets the cover picture of a drive, and the part of the picture that shows, on the server and
 * then in the drive's row.
 */
public final class AddMiDriveCoverTask implements PaintFactory {

    public final MiDriveCoverBuilder args;

    public AddMiDriveCoverTask(MiDriveCoverBuilder args) {
        this.args = args;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        final long driveId = args.getMiDriveId();
        final long coverItemId = args.getCoverItemId();
        long driveCloudId;
        long itemCloudId;
        Cursor cursor = context.getDatabase().rawQuery(
                "SELECT d.mi_drive_cloud_id, m.media_item_cloud_id FROM mi_drives d, media_items m"
                        + " WHERE d.mi_drive_id = ? AND m.media_item_id = ?",
                new String[]{String.valueOf(driveId), String.valueOf(coverItemId)});
        try {
            // Without cloud ids for both the drive and the picture there is nothing to send.
            if (!cursor.moveToNext() || cursor.isNull(0) || cursor.isNull(1)) {
                AppLog.warn("AddMiDriveCover", "cloud ids not found: midrive id=%d item id=%d", driveId, coverItemId);
                return SyncResult.Ok;
            }
            driveCloudId = cursor.getLong(0);
            itemCloudId = cursor.getLong(1);
        } finally {
            cursor.close();
        }

        JsonObject body = new JsonObject();
        body.addProperty("mediaItemId", itemCloudId);
        byte[] position = args.getCoverPosition();
        if (position != null) {
            body.addProperty("position", Base64.encodeToString(position, Base64.NO_WRAP));
        }

        Lock lock = context.getLock();
        lock.lock();
        try {
            HttpResponse2<Void> response = context.getApi().post("/familydrive/" + driveCloudId + "/coverImage", body.toString(), null);
            int code = response.getStatusCode();
            if (code != 200) {
                AppLog.warn("AddMiDriveCover", "cover update failed: code=%d %s", code, response.error);
                return code >= 500 ? SyncResult.ServerError : code == 0 ? SyncResult.NetworkError : SyncResult.Ok;
            }
        } finally {
            lock.unlock();
        }

        context.runInTransaction((db, callback) -> {
            ContentValues values = new ContentValues();
            values.put("cover_media_item_id", coverItemId);
            int rows = new QueryBuilder()
                    .whereLongEquals("mi_drive_id", driveId)
                    .update(db, "mi_drives", values);
            if (rows != 0) {
                callback.notifyChange(CollectionSortColumns.DRIVES.uri);
            }
        });
        return SyncResult.Ok;
    }
}
