package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;

/**
 * Takes drive items and text cards out of their drives inside a database action.
 */
public final class RemovalWriter {

    /**
     * Removes the drive item rows with the given ids. With deleteRows the rows go at once;
     * otherwise their desired state goes to 0, the pending removal that the delete syncs (items,
     * text cards) send to the cloud and then delete. With submitSync they are submitted once the
     * change commits.
     * Returns how many rows changed.
     */
    public static int removeItems(SQLiteDatabase db, SyncCallback callback, Collection<Long> driveItemIds,
                                  boolean submitSync, boolean deleteRows) {
        if (driveItemIds.isEmpty()) {
            return 0;
        }
        SqlExpression selection = DriveItemsTable.driveItemIdColumn.in(driveItemIds);
        int count;
        if (deleteRows) {
            count = DriveItemsTable.getTable().delete(db).where(selection).execute();
        } else {
            count = DriveItemsTable.getTable().update(db)
                    .setWhere(selection.and(DriveItemsTable.desiredStateColumn.notEq(0L)))
                    .setValues(new RowBuilder().addLong(DriveItemsTable.desiredStateColumn, 0L))
                    .execute();
        }
        if (count != 0) {
            callback.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
            callback.notifyChange(CollectionSortColumns.DRIVES.uri);
            if (submitSync) {
                callback.notifyItemType(ItemTypeRegistry.TEXT_CARD_DELETER);
                callback.notifyItemType(ItemTypeRegistry.MIDRIVE_SYNC_REMOVER);
            }
        }
        return count;
    }
}
