package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Static methods that merge the items of a drive's layout from the server into mi_drive_items. */
public class MiDriveItemDatabaseHelper {

    /**
     * The drive's items that the server knows, keyed by their cloud id. Items added on the device
     * and not sent yet have none and are left out.
     */
    public static HashMap<String, MiDriveItemRow> loadItems(SQLiteDatabase db, long driveId) {
        HashMap<String, MiDriveItemRow> items = new HashMap<>();
        Cursor cursor = db.query(DriveItemsTable.getTable().getName(),
                new String[]{DriveItemsTable.driveItemIdColumn.getName(), DriveItemsTable.cloudIdColumn.getName(),
                        "(SELECT media_item_cloud_id FROM media_items WHERE media_item_id = mi_drive_item_media_item_id)",
                        DriveItemsTable.syncTextColumn.getName()},
                DriveItemsTable.driveIdColumn.getName() + " = ? AND " + DriveItemsTable.cloudIdColumn.getName() + " IS NOT NULL",
                new String[]{String.valueOf(driveId)}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Long mediaId = cursor.isNull(2) ? null : cursor.getLong(2);
                MiDriveItemRow row = new MiDriveItemRow(cursor.getLong(0), mediaId);
                row.textPending = cursor.getInt(3) != 0;
                items.put(cursor.getString(1), row);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * Writes the server's item on its page: into the stored row with its cloud id, or into a new
     * row (desired state 1) that is also added to existingItems. A media item points at the media
     * row that localIds gives for its file id; a text card ("textCard", type 2) has none. values
     * is cleared first, so one instance can serve many calls. Returns whether a row was inserted
     * or changed.
     */
    public static boolean upsertItem(SQLiteDatabase db, SyncCallback callback, ContentValues values, long driveId,
                                     Map<String, MiDriveItemRow> existingItems, Map<Long, Long> localIds,
                                     PageModel.PageItem item, long pageId) {
        values.clear();
        Long mediaId = item.mediaItem != null ? localIds.get(item.mediaItem.fileId) : null;
        values.put(DriveItemsTable.collectionItemIdColumn.getName(), item.collectionItemId);
        values.put(DriveItemsTable.typeColumn.getName(), "textCard".equals(item.itemType) ? 2 : 1);
        values.put(DriveItemsTable.pageIdColumn.getName(), pageId);
        values.put(DriveItemsTable.columnColumn.getName(), item.column);
        values.put(DriveItemsTable.positionColumn.getName(), item.position);
        values.put(DriveItemsTable.widthColumn.getName(), item.width);
        values.put(DriveItemsTable.titleColumn.getName(), item.title);
        values.put(DriveItemsTable.textColumn.getName(), item.text);
        values.put(DriveItemsTable.styleIdColumn.getName(), item.styleId);
        values.put(DriveItemsTable.mediaItemIdColumn.getName(), mediaId);

        MiDriveItemRow existing = existingItems.get(item.itemId);
        if (existing == null) {
            values.put(DriveItemsTable.cloudIdColumn.getName(), item.itemId);
            values.put(DriveItemsTable.driveIdColumn.getName(), driveId);
            values.put(DriveItemsTable.desiredStateColumn.getName(), 1);
            long rowId = db.insertOrThrow(DriveItemsTable.getTable().getName(), null, values);
            MiDriveItemRow inserted = new MiDriveItemRow(rowId, item.mediaItem != null ? item.mediaItem.fileId : null);
            inserted.seen = true;
            existingItems.put(item.itemId, inserted);
            callback.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
            return true;
        }
        existing.seen = true;
        // A card's text edited on the device and not sent yet stays; its sync sends it.
        if (existing.textPending) {
            values.remove(DriveItemsTable.textColumn.getName());
            values.remove(DriveItemsTable.styleIdColumn.getName());
        }
        // The row is written only when one of the values differs ("IS" also matches nulls).
        StringBuilder where = new StringBuilder(DriveItemsTable.driveItemIdColumn.getName()).append(" = ? AND NOT (");
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(existing.rowId));
        boolean first = true;
        for (String column : values.keySet()) {
            where.append(first ? "" : " AND ").append(column);
            Object value = values.get(column);
            if (value == null) {
                where.append(" IS NULL");
            } else {
                where.append(" IS ?");
                args.add(value.toString());
            }
            first = false;
        }
        where.append(')');
        int changed = db.update(DriveItemsTable.getTable().getName(), values, where.toString(), args.toArray(new String[0]));
        if (changed != 0) {
            callback.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
        }
        return changed != 0;
    }

    /**
     * Deletes the loaded items that the merge did not meet in the server's layout. Returns whether
     * any row went.
     */
    public static boolean deleteRemoved(SQLiteDatabase db, SyncCallback callback, Map<String, MiDriveItemRow> existingItems) {
        List<Long> removed = new ArrayList<>();
        for (MiDriveItemRow row : existingItems.values()) {
            if (!row.seen) {
                removed.add(row.rowId);
            }
        }
        if (removed.isEmpty()) {
            return false;
        }
        int deleted = DriveItemsTable.getTable().delete(db).where(DriveItemsTable.driveItemIdColumn.in(removed)).execute();
        if (deleted != 0) {
            callback.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
        }
        return deleted != 0;
    }
}
