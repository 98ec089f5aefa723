/*
 * Builds its arguments in a Bundle through chained setters. send wraps that Bundle in an intent
 * for ActionService under the move action. createPaint, given a SyncContext, repoints the items
 * inside one transaction.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

/**
 * Hands the items of a drive page that is deleted (the source) to the page that takes its place
 * (the target), as DeleteDialog asks when the first page goes; ActionService runs it.
 */
public final class PermissionRequest implements PaintFactory {

    public final Bundle args;

    public PermissionRequest() {
        this(null);
    }

    public PermissionRequest(Bundle args) {
        // A null Bundle becomes an empty one, so the setters can always write.
        this.args = args == null ? new Bundle() : args;
    }

    public PermissionRequest setTargetId(long pageId) {
        args.putLong("targetId", pageId);
        return this;
    }

    public PermissionRequest setSourceId(long pageId) {
        args.putLong("sourceId", pageId);
        return this;
    }

    public void send(Context context) {
        Intent intent = new Intent(context, ActionService.class);
        intent.setAction("ACTION_MOVE_MI_DRIVE_PAGE_ITEMS");
        intent.putExtra("EXTRA_ACTION_BUILDER", args);
        context.startService(intent);
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        context.runInTransaction((db, callback) -> {
            ContentValues values = new ContentValues();
            // An unset id reads as 0 through Bundle.getLong.
            values.put(DriveItemsTable.pageIdColumn.getName(), args.getLong("targetId"));
            int rows = db.update("mi_drive_items", values, DriveItemsTable.pageIdColumn.getName() + "=?",
                    new String[]{String.valueOf(args.getLong("sourceId"))});
            // Listeners hear of the move only when some rows actually moved.
            if (rows != 0) {
                AppLog.info("MovePageItems", "moved %d items to page id=%d", rows, args.getLong("targetId"));
                callback.notifyChange(CollectionSortColumns.DRIVE_ITEMS.uri);
                callback.notifyItemType(ItemTypeRegistry.MIDRIVE_SYNC);
            }
        });
        // Ok is returned whether or not any rows moved.
        return SyncResult.Ok;
    }
}
