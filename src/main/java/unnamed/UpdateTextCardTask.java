package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Writes an edited text card's caption, text and style onto its drive item and marks the item for
 * the text card sync, which sends it to the server.
 */
public final class UpdateTextCardTask implements PaintFactory {

    public final TextCardParams params;

    public UpdateTextCardTask(TextCardParams params) {
        this.params = params;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        context.runInTransaction((db, callback) -> updateCard(db, callback));
        return SyncResult.Ok;
    }

    private void updateCard(SQLiteDatabase db, SyncCallback callback) {
        int count = DriveItemsTable.getTable().update(db)
                .setWhere(DriveItemsTable.driveItemIdColumn.eq(params.getEntryId()))
                .setValues(new RowBuilder()
                        .addString(DriveItemsTable.titleColumn, params.getCaption())
                        .addString(DriveItemsTable.textColumn, params.getText())
                        .addNumber(DriveItemsTable.styleIdColumn, params.getStyle())
                        .addLong(DriveItemsTable.syncTextColumn, 1L))
                .execute();
        AppLog.info("UpdateTextCard", "updated text card: entry id=%s count=%s", params.getEntryId(), count);
        if (count != 0) {
            callback.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
            callback.notifyItemType(ItemTypeRegistry.TEXT_CARD_SYNC);
        }
    }
}
