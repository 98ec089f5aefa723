/*
 * Applies a style change from a StyleActionBuilder inside one database transaction of a sync step.
 * applyStyleUpdate updates drive items, then pages, then the drive's default styles, each only on
 * rows whose current style differs. For each step that changed rows it notifies the matching
 * content URI and item type, and a page change also records an analytics event. The counts are
 * logged, and the task always reports SyncResult.Ok.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class StyleUpdateTask implements PaintFactory {

    public final StyleActionBuilder source;

    public StyleUpdateTask(StyleActionBuilder source) {
        this.source = source;
    }

    @Override
    public SyncResult createPaint(SyncContext catalogSyncContext) {
        catalogSyncContext.runInTransaction((db, ctx) -> applyStyleUpdate(db, ctx));
        return SyncResult.Ok;
    }

    private void applyStyleUpdate(SQLiteDatabase db, SyncCallback ctx) {
        int itemCount = countItems(db);
        if (itemCount != 0) {
            // Item and drive changes both notify MIDRIVE_SYNC; only page changes notify
            // MIDRIVE_UPLOAD.
            ctx.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
            ctx.notifyItemType(ItemTypeRegistry.MIDRIVE_SYNC);
        }
        int pageCount = countPages(db);
        if (pageCount != 0) {
            MiDriveAnalytics.trackPageStyleChange();
            ctx.notifyChange(CollectionSortColumns.DRIVE_PAGES.uri);
            ctx.notifyItemType(ItemTypeRegistry.MIDRIVE_UPLOAD);
        }
        int midriveCount = countMidrives(db);
        if (midriveCount != 0) {
            ctx.notifyChange(CollectionSortColumns.DRIVES.uri);
            ctx.notifyItemType(ItemTypeRegistry.MIDRIVE_SYNC);
        }
        AppLog.info("UpdateStyle", "updated style: items=%s pages=%s midrives=%s",
                itemCount, pageCount, midriveCount);

    }

    // Returns the number of updated rows.
    public final int countMidrives(SQLiteDatabase db) {
        Long defaultStyleId = source.getDefaultStyleId();
        Long defaultTextCardStyleId = source.getDefaultTextCardStyleId();
        Long defaultPageCardStyleId = source.getDefaultPageStyleId();
        // When all three defaults are null there is nothing to apply, so no update runs and 0 is
        // returned.
        if (defaultStyleId == null && defaultTextCardStyleId == null &&
                defaultPageCardStyleId == null) {
            return 0;
        }
        // Matches the drive by id and updates it if any of the three default ids differs, writing
        // all three and setting bit 2 in the state column. If only defaultStyleId changed, the row
        // still gets all three written.
        return DriveQueries.getTable().update(db)
                .setWhere(
                        DriveQueries.idColumn.eq(source.getMiDriveId())
                                .and(DriveQueries.defaultStyleIdColumn.notEq(defaultStyleId)
                                        .or(DriveQueries.defaultTextCardStyleIdColumn.notEq(defaultTextCardStyleId)
                                                .or(DriveQueries.defaultPageCardStyleIdColumn.notEq(defaultPageCardStyleId))))
                )
                .setValues(new RowBuilder()
                        .addNumber(DriveQueries.defaultStyleIdColumn, defaultStyleId)
                        .addNumber(DriveQueries.defaultTextCardStyleIdColumn, defaultTextCardStyleId)
                        .addNumber(DriveQueries.defaultPageCardStyleIdColumn, defaultPageCardStyleId)
                        .addEntry(DriveQueries.stateColumn, DriveQueries.stateColumn.bitOr(2)))
                .execute();
    }

    // Returns the number of updated rows.
    public final int countPages(SQLiteDatabase db) {
        long[] pageIds = source.getPageIds();
        // With no page ids the update is skipped and 0 is returned.
        if (pageIds.length == 0) {
            return 0;
        }
        // Only pages whose style differs are changed, so already-styled pages are neither counted
        // nor marked; changed rows get sync info set to 1.
        return MiDrivePageColumns.getTable().update(db)
                .setWhere(
                        MiDrivePageColumns.idColumn.in(pageIds)
                                .and(MiDrivePageColumns.styleIdColumn.notEq(source.getStyleId()))
                )
                .setValues(new RowBuilder()
                        .addNumber(MiDrivePageColumns.styleIdColumn, source.getStyleId())
                        .addLong(MiDrivePageColumns.syncInfoColumn, 1L))
                .execute();
    }

    // Returns the number of updated rows.
    public final int countItems(SQLiteDatabase db) {
        long[] itemIds = source.getItemIds();
        if (itemIds.length == 0) {
            return 0;
        }
        // Follows the same rule as pages, for drive items, setting the sync text column to 1.
        return DriveItemsTable.getTable().update(db)
                .setWhere(
                        DriveItemsTable.driveItemIdColumn.in(itemIds)
                                .and(DriveItemsTable.styleIdColumn.notEq(source.getStyleId()))
                )
                .setValues(new RowBuilder()
                        .addNumber(DriveItemsTable.styleIdColumn, source.getStyleId())
                        .addLong(DriveItemsTable.syncTextColumn, 1L))
                .execute();
    }

}
