package unnamed;

import android.content.ContentValues;

import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

/**
 * Adds a named page to a drive at the given index and moves the chosen items onto it. The pages
 * from that index on move one place down. The items the screen placed (on page -1) are placed on
 * the new page and queued as MiDriveLayoutUpdater queues a layout; the drive's sync sends them,
 * which creates the page under the cloud id it is given here.
 */
public final class AddMiDrivePageTask implements PaintFactory {

    public final AddPageToDriveAction args;

    public AddMiDrivePageTask(AddPageToDriveAction args) {
        this.args = args;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        final long driveId = args.getMiDriveId();
        final int pageIndex = args.getPageIndex();
        final String name = args.getName();
        final Set<Long> itemIds = args.getNewPageItemIds();
        final MiDriveLayoutUpdater layout = new MiDriveLayoutUpdater(args);
        context.runInTransaction((db, callback) -> {
            db.execSQL("UPDATE mi_drive_pages SET position = position + 1, actual_position = actual_position + 1"
                    + " WHERE mi_drive_page_mi_drive_id = ? AND position >= ?", new Object[]{driveId, pageIndex});

            ContentValues page = new ContentValues();
            page.put("mi_drive_page_mi_drive_id", driveId);
            page.put("mi_drive_page_name", name);
            page.put("mi_drive_page_cloud_id", UUID.randomUUID().toString());
            page.put("position", pageIndex);
            page.put("actual_position", pageIndex);
            page.put("mi_drive_page_loaded", 1);
            // Sync info 1 marks a page the server does not have yet.
            page.put("mi_drive_page_sync_info", 1);
            long newPageId = db.insert("mi_drive_pages", null, page);
            if (newPageId == -1) {
                AppLog.error("AddMiDrivePage", "unable to add a page to midrive id=%d", driveId);
                return;
            }

            Arrays.fill(layout.itemPositions, newPageId);
            ContentValues item = new ContentValues();
            item.put("page_id", newPageId);
            for (long itemId : itemIds) {
                db.update("mi_drive_items", item, "mi_drive_item_id = ?", new String[]{String.valueOf(itemId)});
            }
            db.execSQL("UPDATE mi_drives SET layout_version = layout_version + 1 WHERE mi_drive_id = ?",
                    new Object[]{driveId});
            AppLog.info("AddMiDrivePage", "added page id=%d with %d items to midrive id=%d", newPageId, itemIds.size(), driveId);

            callback.notifyChange(CollectionSortColumns.DRIVE_PAGES.uri);
            callback.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
            callback.notifyItemType(ItemTypeRegistry.MIDRIVE_SYNC);
        });
        return layout.createPaint(context);
    }
}
