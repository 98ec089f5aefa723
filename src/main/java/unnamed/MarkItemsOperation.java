/*
 * Enqueues itself as a database action and logs whether the item source is enabled. When run, it
 * writes the source's cover item id, cover position and a sync info of 1 into the drive page row
 * matching the page id, and notifies listeners only if a row changed.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class MarkItemsOperation implements PaintFactory, DatabaseAction {

    public final DrivePageBuilder itemSource;

    public MarkItemsOperation(DrivePageBuilder itemSource) {
        this.itemSource = itemSource;
    }

    @Override
    public SyncResult createPaint(SyncContext session) {
        // Queued before analytics; createPaint returns Ok without waiting for the update to run.
        session.enqueue(this);

        if (itemSource.isEnabled()) {
            Analytics.logEnabled();
        } else {
            Analytics.logDisabled();
        }

        return SyncResult.Ok;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback tracker) {
        RowBuilder builder = new RowBuilder()
                .addLong(MiDrivePageColumns.coverItemIdColumn, itemSource.getCoverItemId())
                .addBytes(MiDrivePageColumns.coverPositionColumn, itemSource.getCoverPosition())
                .addLong(MiDrivePageColumns.syncInfoColumn, 1L);

        int count = MiDrivePageColumns.getTable().update(db)
                .setWhere(MiDrivePageColumns.idColumn.eq(itemSource.getPageId()))
                .setValues(builder)
                .execute();

        // Zero means no page row has that id, so no notification is sent.
        if (count != 0) {
            tracker.notifyChange(CollectionSortColumns.DRIVE_PAGES.uri);
            tracker.notifyItemType(ItemTypeRegistry.MIDRIVE_UPLOAD);
        }
    }
}
