package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Writes an edited text card's caption, text and style (when the edit carries one) onto its drive
 * item and marks the item for the text card sync, which sends it to the server.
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
        RowBuilder values = new RowBuilder()
                .addString(DriveItemsTable.titleColumn, params.getCaption())
                .addString(DriveItemsTable.textColumn, params.getText())
                .addLong(DriveItemsTable.syncTextColumn, 1L);
        // The drive's selection bar sends no style; the card then keeps its own.
        if (params.getStyle() != null) {
            values.addNumber(DriveItemsTable.styleIdColumn, params.getStyle());
        }
        int count = DriveItemsTable.getTable().update(db)
                .setWhere(DriveItemsTable.driveItemIdColumn.eq(params.getEntryId()))
                .setValues(values)
                .execute();
        AppLog.info("UpdateTextCard", "updated text card: entry id=%s count=%s", params.getEntryId(), count);
        if (count != 0) {
            callback.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
            callback.notifyItemType(ItemTypeRegistry.TEXT_CARD_SYNC);
        }
    }
}
