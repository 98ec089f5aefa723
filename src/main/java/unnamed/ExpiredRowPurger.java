/*
 * Applies one visibility choice to device folders and collections by id, all inside one
 * transaction. The flag and both id arrays are read from the settings before the transaction
 * starts, and the lambda uses them as read. Each table is updated only when its id array is
 * non-null and non-empty, and it sends its notifications only when rows changed. VisibilityUpdater
 * then runs in the same transaction, after both updates.
 */
package unnamed;

/**
 * Sets or clears the visibility flags of the given device folders and collections, then runs
 * {@link VisibilityUpdater}, which carries the folders' visibility over to their media items.
 */
public final class ExpiredRowPurger implements PaintFactory
{
    public final CollectionToggleAction settings;

    public ExpiredRowPurger(CollectionToggleAction settings) 
    {
        this.settings = settings;
    }

    @Override
    public SyncResult createPaint(final SyncContext syncContext)
    {
        final boolean queryInvisibleItems = settings.isInvisible();
        final long[] deviceFolders = settings.getDeviceFolderIds();
        final long[] collectionIds = settings.getCollectionIds();
        syncContext.runInTransaction((database, syncCallback) -> {
            if (deviceFolders != null && deviceFolders.length != 0) {
                // Hiding sets bits 1024 and 2048. Showing clears 1024 but still sets 2048, so
                // every matched row has 2048 set either way.
                final SqlExpression argument = queryInvisibleItems? DeviceFolderTable.STATE.bitOr(1024).bitOr(2048) : DeviceFolderTable.STATE.bitAnd(~1024).bitOr(2048);
                long affectedRows = DeviceFolderTable.getTable().update(database).setValues(new RowBuilder().addEntry(DeviceFolderTable.STATE, argument)).setWhere(DeviceFolderTable.ID.in(deviceFolders)).execute();
                // An id list that matches no row sends no notification.
                if (affectedRows != 0) {
                    syncCallback.notifyItemType(ItemTypeRegistry.DEVICE_FOLDER_VISIBILITY);
                    syncCallback.notifyChange(CollectionSortColumns.DEVICE_FOLDERS.uri);
                }
            }
            if (collectionIds != null && collectionIds.length != 0) {
                // Same pattern as the folders, with bits 32 and 64 in place of 1024 and 2048.
                SqlExpression argument = queryInvisibleItems? CollectionsTable.stateColumn.bitOr(32).bitOr(64) : CollectionsTable.stateColumn.bitAnd(~32).bitOr(64);
                long affectedRows = CollectionsTable.getTable().update(database).setValues(new RowBuilder().addEntry(CollectionsTable.stateColumn, argument)).setWhere(CollectionsTable.idColumn.in(collectionIds)).execute();
                if (affectedRows != 0) {
                    syncCallback.notifyItemType(ItemTypeRegistry.VISIBILITY_SYNC);
                    syncCallback.notifyChange(CollectionUriBuilder.CONTENT_URI);
                }
            }
            // Runs even when both id arrays are null or empty, so it is not skipped when nothing
            // above was updated.
            new VisibilityUpdater().run(database, syncCallback);
        });
        // Ok is returned whatever the update counts were.
        return SyncResult.Ok;
    }
}
