package unnamed;

/**
 * Clears the local tables of rows that nothing needs any more: collections and collection items
 * that were deleted (state bit 8) before they ever reached the cloud, so there is nothing to send
 * for them, and device folder items that neither the device nor a synced folder holds.
 */
public final class LocalCleanupTask implements PaintFactory {

    @Override
    public SyncResult createPaint(SyncContext context) {
        context.runInTransaction((db, callback) -> {
            int items = CollectionDbHelper.purgeCollectionItems(db, callback);
            int collections = CollectionDbHelper.purgeCollections(db, callback);
            int folderItems = DeviceFolderItemDbHelper.deleteGarbage(db, callback);
            AppLog.info("LocalCleanup", "removed collection items=%d collections=%d folder items=%d",
                    items, collections, folderItems);
        });
        return SyncResult.Ok;
    }
}
