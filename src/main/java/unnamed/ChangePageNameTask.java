package unnamed;

import android.content.ContentValues;

/**
 * Renames a page of a drive. The name is written at once, and MiDriveUploadTask sends it to the
 * server.
 */
public final class ChangePageNameTask implements PaintFactory {

    public final DrivePageBuilder page;

    public ChangePageNameTask(DrivePageBuilder page) {
        this.page = page;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        final long pageId = page.getPageId();
        final String name = page.getTitle();
        context.runInTransaction((db, callback) -> {
            ContentValues values = new ContentValues();
            values.put("mi_drive_page_name", name);
            values.put("mi_drive_page_sync_info", 1);
            // The same name again changes no row and schedules no sync.
            int rows = new QueryBuilder()
                    .whereLongEquals("mi_drive_page_id", pageId)
                    .whereStringIsNot("mi_drive_page_name", name)
                    .update(db, "mi_drive_pages", values);
            if (rows != 0) {
                callback.notifyChange(CollectionSortColumns.DRIVE_PAGES.uri);
                callback.notifyItemType(ItemTypeRegistry.MIDRIVE_UPLOAD);
            }
        });
        return SyncResult.Ok;
    }
}
