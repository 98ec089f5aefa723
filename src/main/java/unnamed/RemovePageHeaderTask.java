package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * Takes the cover off a drive page: the page keeps no cover item or position, and is marked for
 * the next sync (sync info 1), as a new cover is.
 */
public final class RemovePageHeaderTask implements PaintFactory, DatabaseAction {

    public final DrivePageBuilder page;

    public RemovePageHeaderTask(DrivePageBuilder page) {
        this.page = page;
    }

    @Override
    public SyncResult createPaint(SyncContext session) {
        session.enqueue(this);
        return SyncResult.Ok;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback tracker) {
        ContentValues values = new ContentValues();
        values.putNull(MiDrivePageColumns.coverItemIdColumn.getName());
        values.putNull(MiDrivePageColumns.coverPositionColumn.getName());
        values.put(MiDrivePageColumns.syncInfoColumn.getName(), 1L);
        int count = db.update(MiDrivePageColumns.getTable().getName(), values,
                MiDrivePageColumns.idColumn.getName() + " = ?", new String[]{String.valueOf(page.getPageId())});
        // Listeners are notified only when the page exists.
        if (count != 0) {
            tracker.notifyChange(CollectionSortColumns.DRIVE_PAGES.uri);
            tracker.notifyItemType(ItemTypeRegistry.MIDRIVE_UPLOAD);
        }
    }
}
