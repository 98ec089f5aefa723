/*
 * Sync task that makes the user's own copies of selected shared media items. createPaint returns
 * at once for an empty selection. Otherwise keepAll looks up the selected rows' cloud ids, copies
 * each through keepItem in turn and stops at the first result that is not Ok. Each successful copy
 * inserts a local row via addKeptItem inside a transaction and records the returned id in keptIds.
 * showResultNotification reads keptIds and alreadyKeptCount, both filled by keepAll, so it must
 * run after keepAll.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.brirotix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

public class KeepMediaItemsAction implements PaintFactory {
    public final KeepMediaBuilder selection;

    public final ArrayList<Long> keptIds = new ArrayList<>();
    /**
     * Count of selected items that the keepAll query did not return. It is set before the copy
     * loop.
     */
    public int alreadyKeptCount;

    public KeepMediaItemsAction(KeepMediaBuilder selection) {
        this.selection = selection;
    }

    /**
     * Sends one keep event with the count, labelled as single or multiple. Zero or a negative
     * count sends nothing.
     */
    public static void refreshCounts(int addedCount) {
        if (addedCount <= 0) {
            return;
        }
        EventBuilder event = (EventBuilder) MediaEvents.getKeepEvent().withLabel((addedCount > 1 ? ShareTarget.multipleItems() : ShareTarget.singleItem()).label);
        ((ActionRequest) event.setCount(addedCount)).send();
    }

    public ArrayList<Long> getKeptIds() {
        return this.keptIds;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        long[] movedFromParent = this.selection.getMediaItemIds();
        // An empty selection returns Ok with no notification and no event.
        if (movedFromParent.length == 0) {
            return SyncResult.Ok;
        }
        SyncResult ret = this.keepAll(context);
        if (!this.selection.shouldSkipNotification()) {
            this.showResultNotification(context, ret);
        }
        return ret;
    }

    public final void showResultNotification(SyncContext helper, SyncResult result) {
        NotificationBuilder notification = helper.getNotifications();
        int totalCount = this.selection.getMediaItemIds().length;
        int addedCount = this.keptIds.size();
        // Anything neither added nor already kept counts as failed. Example: 5 selected, 1 already
        // kept and 3 added gives 1 failed.
        int failedCount = totalCount - this.alreadyKeptCount - addedCount;
        // With nothing added, any failure or a result other than Ok shows an error. Otherwise
        // every item was already kept, and the success text is worded for one or many by the
        // selection size.
        if (addedCount == 0) {
            if (failedCount != 0 || result != SyncResult.Ok) {
                notification.error().setText((totalCount == 1 ? R.string.keep_notification_message_body_failed_one : R.string.keep_notification_message_body_failed_many)).show();
            } else {
                notification.success().setText((totalCount == 1 ? R.string.keep_notification_message_already_kept_one : R.string.keep_notification_message_already_kept_many)).show();
            }
        } else {
            String message = helper.getContext().getResources().getQuantityString(R.plurals.keep_notification_message_body, addedCount, addedCount);
            // Each suffix wraps the message built so far, so added, already-kept and failed parts
            // appear in that order.
            if (this.alreadyKeptCount != 0) {
                message = helper.getContext().getResources().getQuantityString(R.plurals.keep_notification_message_already_kept_suffix, this.alreadyKeptCount, message, this.alreadyKeptCount);
            }
            if (failedCount != 0) {
                message = helper.getContext().getResources().getQuantityString(R.plurals.keep_notification_message_error_suffix, failedCount, message, failedCount);
            }
            // The notification is an error whenever the overall result is not Ok, even if some
            // copies succeeded.
            if (result == SyncResult.Ok) {
                notification.success();
            } else {
                notification.error();
            }
            notification.setText(message).show();
        }
    }

    public final SyncResult keepItem(final SyncContext context, long mediaItemId) {
        // The context's lock covers both the request and the database write, and finally releases
        // it even if either throws.
        Lock lock = context.getLock();
        lock.lock();
        try {
            AppLog.info("KeepMediaItems", "keeping media item cloud id = %d", mediaItemId);
            JsonApiResponse response = context.getApi().query("/mediaitems/copy/" + mediaItemId, "{}", FileIdRecord.class, null);
            final int statusCode = response.getStatusCode();
            // Both 200 and 201 count as success. A missing body leaves the copy's cloud id at 0.
            if (statusCode == 200 || statusCode == 201) {
                long newFileId = 0;
                Object fileIds = response.body;
                if (fileIds != null) {
                    newFileId = ((FileIdRecord) fileIds).newFileId;
                }
                final long localFileId = newFileId;
                context.runInTransaction((db, token) -> keptIds.add(addKeptItem(db, token, mediaItemId, localFileId)));
                return SyncResult.Ok;
            } else if (HttpStatusUtils.isNetworkError(statusCode)) {
                AppLog.warn("KeepMediaItems", "network error: " + response.error);
                return SyncResult.NetworkError;
            } else if (HttpStatusUtils.isServerError(statusCode)) {
                AppLog.warn("KeepMediaItems", "server error: " + statusCode);
                return SyncResult.ServerError;
            } else {
                AppLog.error("KeepMediaItems", "unexpected response: " + statusCode);
                return SyncResult.Ok;
            }
        } finally {
            lock.unlock();
        }
    }

    public final SyncResult keepAll(SyncContext context) {
        // Only rows whose KEPT_ID is not -1 (another account's) are picked, and their cloud ids are returned.
        List<Long> itemIds = MediaColumns.query(context.getDatabase())
                .where((MediaColumns.ID.in(this.selection.getMediaItemIds()))
                .and(MediaColumns.KEPT_ID.notEq(-1L)))
                .queryLongList(MediaColumns.CLOUD_ID);
        // Example: 4 selected with 3 returned by the query gives alreadyKeptCount 1.
        this.alreadyKeptCount = this.selection.getMediaItemIds().length - itemIds.size();
        SyncResult ret = SyncResult.Ok;
        for (long mediaItemId : itemIds) {
            ret = this.keepItem(context, mediaItemId);
            if (ret != SyncResult.Ok) {
                break;
            }
        }
        // The event counts only copies recorded in keptIds, even when the loop stopped early.
        refreshCounts(this.getKeptIds().size());
        return ret;
    }

    /**
     * Adds the user's own copy of the shared media item with the given cloud id: the item's row
     * again, owned by the user (owner id -1) under the copy's cloud id. Returns the new row's id,
     * or Long.MIN_VALUE when the item is not stored here.
     */
    public static long addKeptItem(SQLiteDatabase db, SyncCallback callback, long cloudId, long copyCloudId) {
        ContentValues row = new ContentValues();
        Cursor cursor = new QueryBuilder()
                .whereLongEquals("media_item_cloud_id", cloudId)
                .limit("1")
                .queryDatabase(db, "media_items", null);
        try {
            if (!cursor.moveToNext()) {
                return Long.MIN_VALUE;
            }
            DatabaseUtils.cursorRowToContentValues(cursor, row);
        } finally {
            cursor.close();
        }
        // Removing media_item_id keeps the source row's id out of the insert.
        row.remove("media_item_id");
        row.put("media_item_cloud_id", copyCloudId);
        row.put("media_item_owner_id", -1L);
        long id = db.insert("media_items", null, row);
        // Observers of the media items URI are notified after each insert.
        callback.notifyChange(CollectionSortColumns.MEDIA_ITEMS.uri);
        return id;
    }
}
