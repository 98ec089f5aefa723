package unnamed;

import android.content.ContentValues;

/**
 * Deletes a drive the user owns, or leaves one of somebody else's: the drive is hidden at once
 * and the cloud tasks for deleting and leaving take it from there.
 */
public final class DeleteMiDriveTask implements PaintFactory {

    public final long miDriveId;

    public DeleteMiDriveTask(long miDriveId) {
        this.miDriveId = miDriveId;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        AppLog.info("DeleteMiDrive", "removing midrive id=%d", miDriveId);
        context.runInTransaction((db, callback) -> {
            ContentValues values = new ContentValues();
            // Desired state 0 hides the drive until the cloud task removes its row.
            values.put("mi_drive_desired_state", 0);
            int rows = new QueryBuilder()
                    .whereLongEquals("mi_drive_id", miDriveId)
                    .whereIntEquals("mi_drive_desired_state", 1)
                    .update(db, "mi_drives", values);
            if (rows != 0) {
                callback.notifyChange(CollectionSortColumns.DRIVES.uri);
                callback.notifyItemType(ItemTypeRegistry.MIDRIVE_DELETE);
                callback.notifyItemType(ItemTypeRegistry.MIDRIVE_LEAVE);
            }
        });
        return SyncResult.Ok;
    }
}
