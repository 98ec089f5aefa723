package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Sends the covers that the user gave drives (mi_drive_sync_info 1, set by AddMiDriveCoverTask)
 * to the server, one drive per request. The mark is cleared only while the cover item is still the
 * one sent, so another item chosen in the meantime goes out on the next pass.
 */
public final class MiDriveCoverUpdateTask implements PaintFactory {

    public final FamilyDriveApi familyDriveApi;

    public MiDriveCoverUpdateTask() {
        this.familyDriveApi = ApiProvider.getUserService().getFamilyDriveApi();
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        while (context.isRunning()) {
            long driveId;
            long driveCloudId;
            long mediaItemId;
            FamilyDriveApi.CoverImageParams params = new FamilyDriveApi.CoverImageParams();
            Cursor cursor = context.getDatabase().rawQuery(
                    "SELECT mi_drive_id, mi_drive_cloud_id, media_item_id, media_item_cloud_id, cover_position"
                            + " FROM mi_drives JOIN media_items ON media_item_id = cover_media_item_id"
                            + " WHERE mi_drive_sync_info = 1 AND mi_drive_cloud_id IS NOT NULL"
                            + " AND media_item_cloud_id IS NOT NULL LIMIT 1", null);
            try {
                if (!cursor.moveToNext()) {
                    return SyncResult.Ok;
                }
                driveId = cursor.getLong(0);
                driveCloudId = cursor.getLong(1);
                mediaItemId = cursor.getLong(2);
                params.fileId = cursor.getLong(3);
                IntQuad crop = IntQuad.fromBytes(cursor.getBlob(4));
                if (crop != null) {
                    params.upperLeft = new int[]{crop.x, crop.y};
                    params.lowerRight = new int[]{crop.width, crop.height};
                }
            } finally {
                cursor.close();
            }

            // Auth and network failures keep the mark for a later run; a refused cover is dropped.
            SyncResult result = MiDriveRenameTask.send(context, familyDriveApi.updateCoverImage(driveCloudId, params),
                    "MiDriveCoverUpdate", "cover refused: cloud id=" + driveCloudId);
            if (result != SyncResult.Ok) {
                return result;
            }

            context.runInTransaction((db, callback) -> {
                ContentValues values = new ContentValues();
                values.put("mi_drive_sync_info", 0);
                new QueryBuilder()
                        .whereLongEquals("mi_drive_id", driveId)
                        .whereLongEquals("cover_media_item_id", mediaItemId)
                        .update(db, "mi_drives", values);
            });
        }
        return SyncResult.Retry;
    }
}
