package unnamed;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Gives a drive the cover the user chose, a drive item and the part of its picture that shows,
 * in the drive's row, and marks it (mi_drive_sync_info 1) for MiDriveCoverUpdateTask to send.
 */
public final class AddMiDriveCoverTask implements PaintFactory, DatabaseAction {

    public final MiDriveCoverBuilder args;

    public AddMiDriveCoverTask(MiDriveCoverBuilder args) {
        this.args = args;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        context.enqueue(this);
        return SyncResult.Ok;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        ContentValues values = new ContentValues();
        values.put("cover_media_item_id", DatabaseUtils.longForQuery(db, "SELECT mi_drive_item_media_item_id FROM mi_drive_items WHERE mi_drive_item_id = ?",
                new String[]{String.valueOf(args.getCoverItemId())}));
        values.put("cover_position", args.getCoverPosition());
        values.put("mi_drive_sync_info", 1);
        if (new QueryBuilder().whereLongEquals("mi_drive_id", args.getMiDriveId()).update(db, "mi_drives", values) != 0) {
            callback.notifyChange(CollectionSortColumns.DRIVES.uri);
            callback.notifyItemType(ItemTypeRegistry.MIDRIVE_COVER_UPDATE);
        }
    }
}
