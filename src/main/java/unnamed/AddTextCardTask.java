package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Adds a text card to a mi-drive page: writes the card's row at its column and position, moves the
 * items after it to the layouts the action carries, and queues the card for the server with the
 * items' old layouts, to which a failed request rolls back.
 */
public final class AddTextCardTask implements PaintFactory {

    public final AddTextCardAction action;
    public final MiDriveLayoutUpdater layout;
    public long itemId;

    public AddTextCardTask(AddTextCardAction action) {
        this.action = action;
        this.layout = new MiDriveLayoutUpdater(action);
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        long midriveId = action.getMiDriveId();
        Long driveCloudId = loadDriveCloudId(context.getDatabase(), midriveId);
        if (driveCloudId == null) {
            AppLog.warn("AddTextCard", "midrive cloud id not found: %d", midriveId);
            return SyncResult.Ok;
        }
        MediaConfig[] oldConfigs = layout.loadItems(context.getDatabase());
        MediaConfig[] newConfigs = layout.buildItems();
        context.runInTransaction((db, callback) -> {
            itemId = insertCard(db, midriveId);
            layout.execute(db, callback);
            callback.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
        });
        AppLog.info("AddTextCard", "added text card id = %d in midrive id = %d", itemId, midriveId);
        context.getService(MiDriveLayoutQueues.class).register(midriveId, new AddTextCardEntry(midriveId,
                driveCloudId, itemId, action.getColumn(), action.getPosition(), action.getPageId(),
                action.getTitle(), action.getText(), action.getStyleId(), oldConfigs, newConfigs));
        // The sync the transaction announced may have run before the entry was queued.
        context.notifyTypeChanged(ItemTypeRegistry.MIDRIVE_SYNC);
        return SyncResult.Ok;
    }

    /**
     * A text card is a drive item of type 2 with no media item.
     */
    public final long insertCard(SQLiteDatabase db, long midriveId) {
        ContentValues values = new ContentValues();
        values.put("mi_drive_item_desired_state", 1);
        values.put("mi_drive_item_type", 2);
        values.put("mi_drive_item_mi_drive_id", midriveId);
        values.put(DriveItemsTable.pageIdColumn.getName(), action.getPageId());
        values.put(DriveItemsTable.columnColumn.getName(), action.getColumn());
        values.put(DriveItemsTable.positionColumn.getName(), action.getPosition());
        values.put(DriveItemsTable.widthColumn.getName(), action.getWidth());
        values.put(DriveItemsTable.titleColumn.getName(), action.getTitle());
        values.put(DriveItemsTable.textColumn.getName(), action.getText());
        values.put(DriveItemsTable.styleIdColumn.getName(), action.getStyleId());
        return db.insertOrThrow("mi_drive_items", null, values);
    }

    public final Long loadDriveCloudId(SQLiteDatabase db, long midriveId) {
        Cursor cursor = new QueryBuilder()
                .whereLongEquals("mi_drive_id", midriveId)
                .queryDatabase(db, "mi_drives", new String[]{"mi_drive_cloud_id"});
        try {
            return cursor.moveToNext() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }
}
