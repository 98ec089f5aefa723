/*
 * Reads the drive id and page ids from the args, returns at once when there are none, and
 * otherwise flags the pages in one transaction; only when that update touches a row does it queue
 * actions, bump the layout version and notify observers.
 */
package unnamed;

import android.content.ContentValues;

/**
 * Deletes pages of a drive. They are marked at once, so they leave the layout, and each gets a
 * DeletePageAction in the drive's layout queue, which the drive's sync sends to the server.
 */
public final class DeleteMiDrivePageTask implements PaintFactory {

    public final ActionBuilder args;

    public DeleteMiDrivePageTask(ActionBuilder args) {
        this.args = args;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        final long driveId = args.getDriveId();
        final long[] pageIds = args.getDriveItemIds();
        if (pageIds.length == 0) {
            return SyncResult.Ok;
        }
        context.runInTransaction((db, callback) -> {
            ContentValues values = new ContentValues();
            values.put("mi_drive_page_pending_delete", 1);
            // Matching on the drive as well leaves pages of other drives unflagged.
            int rows = new QueryBuilder()
                    .whereLongEquals("mi_drive_page_mi_drive_id", driveId)
                    .whereLongInArray("mi_drive_page_id", pageIds)
                    .update(db, "mi_drive_pages", values);
            if (rows != 0) {
                AppLog.info("DeleteMiDrivePage", "deleted %d pages of midrive id=%d", rows, driveId);
                // One action per requested id, including any the update did not match, once at
                // least one row changed.
                for (long pageId : pageIds) {
                    context.getService(MiDriveLayoutQueues.class).register(driveId, new DeletePageAction(driveId, pageId));
                }
                // Raised in the same transaction as the flag, so readers see both changes
                // together.
                db.execSQL("UPDATE mi_drives SET layout_version = layout_version + 1 WHERE mi_drive_id = ?",
                        new Object[]{driveId});
                callback.notifyChange(CollectionSortColumns.DRIVE_PAGES.uri);
                callback.notifyChange(CollectionSortColumns.DRIVES.uri);
                callback.notifyItemType(ItemTypeRegistry.MIDRIVE_SYNC);
            }
        });
        return SyncResult.Ok;
    }
}
