/*
 * A sync task that fetches one drive's column contents from the server and queues local updates
 * based on the reply. createPaint first maps the local drive id to its cloud id through the
 * mi_drives table. It then holds that drive's queue lock, and inside it the context lock, while
 * updateColumns runs. A 200 reply queues a merge of the returned items and a write of the server's
 * Date header as the receive time. 403 and 404 queue removal of the drive row, and other codes
 * show a notification and map to a result.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirotix.R;

import java.text.ParseException;
import java.util.Date;
import java.util.concurrent.locks.Lock;

public class MiDriveColumnsChange implements PaintFactory {
    /**
     * When set, the entry under this key is removed from the shared bus as soon as any response
     * arrives, before the status is checked.
     */
    public final String cacheKey;
    public final long driveId;
    public final int columnId;
    public long driveCloudId;

    public static long getDriveId(MiDriveColumnsChange miDriveColumnsChange) {
        return miDriveColumnsChange.driveId;
    }

    public MiDriveColumnsChange(String cacheKey, long driveId, int columnId) {
        this.cacheKey = cacheKey;
        this.driveId = driveId;
        this.columnId = columnId;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        // A missing drive row logs and returns Ok without sending any request.
        if (!this.loadCloudId(context.getDatabase())) {
            AppLog.warn("ChangeMiDriveColumns", "midrive cloud id not found: %d", new Object[]{Long.valueOf(this.driveId)});
            return SyncResult.Ok;
        }
        MiDriveLayoutQueues registry = context.getService(MiDriveLayoutQueues.class);
        SyncMiDriveLayoutQueue syncMiDriveLayoutQueue = registry.getOrCreate(this.driveId);
        // The drive's queue lock wraps the whole update; the context lock is taken inside it in
        // updateColumns and released first.
        try {
            syncMiDriveLayoutQueue.lock();
            SyncResult updateColumns = updateColumns(context);
            return updateColumns;
        } finally {
            syncMiDriveLayoutQueue.unlock();
        }
    }

    public final SyncResult updateColumns(SyncContext context) {
        Lock lock = context.getLock();
        lock.lock();
        try {
            int i;
            SyncResult storeServerTime;
            String str = "/familydrive/";
            String str2 = "/columns/";
            // For cloud id 77 and column 3 the path becomes
            // /familydrive/77/columns/3?mediaItemSize=idOnly.
            StringBuilder append = new StringBuilder().append(str).append(this.driveCloudId).append(str2).append(this.columnId);
            str2 = "?mediaItemSize=idOnly";
            JsonApiResponse receiveMiDriveItems = context.getApi().query((append.append(str2).toString()), "", ResponseBody.class, null);
            if (this.cacheKey != null) {
                SharedValueBus.getInstance().remove(this.cacheKey);
            }
            i = receiveMiDriveItems.getStatusCode();
            switch (i) {
                case 200:
                    context.enqueue(new MergeMiDriveItemsTask(this.driveCloudId, (ResponseBody) receiveMiDriveItems.body, true));
                    // The 200 result comes from storeServerTime, so a reply without a parsable
                    // Date header yields ServerError although the merge is already queued.
                    storeServerTime = this.storeServerTime(receiveMiDriveItems, context);
                    return storeServerTime;
                case 403:
                case 404:
                    // Both statuses remove the local drive row and count as Ok.
                    context.enqueue(new RowDeleteAction(this.driveCloudId));
                    storeServerTime = SyncResult.Ok;
                    return storeServerTime;
            }
            // Network errors are checked before server errors. Any other status, including other
            // 2xx codes, is logged, shown as a generic notification and returns Ok.
            if (HttpStatusUtils.isNetworkError(i)) {
                AppLog.warn("ChangeMiDriveColumns", new StringBuilder().append("network error: ").append(receiveMiDriveItems.error).toString());
                this.showErrorNotification(context, true, false);
                storeServerTime = SyncResult.NetworkError;
                return storeServerTime;
            } else if (HttpStatusUtils.isServerError(i)) {
                AppLog.warn("ChangeMiDriveColumns", new StringBuilder().append("server error: ").append(i).toString());
                this.showErrorNotification(context, false, true);
                storeServerTime = SyncResult.ServerError;
                return storeServerTime;
            } else {
                AppLog.error("ChangeMiDriveColumns", new StringBuilder().append("unexpected response: ").append(i).toString());
                this.showErrorNotification(context, false, false);
                storeServerTime = SyncResult.Ok;
                return storeServerTime;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reads the first matching row and stores its cloud id in driveCloudId, which the request path
     * and the queued merge and delete tasks use. The cursor is closed on both the found and
     * not-found paths.
     */
    public final boolean loadCloudId(SQLiteDatabase database) {
        Cursor queryTable = new QueryBuilder().setTable("mi_drives").whereLongEquals("mi_drive_id", this.driveId).queryTable(database, new String[]{"mi_drive_cloud_id"});
        try {
            if (!queryTable.moveToNext()) {
                return false;
            }
            this.driveCloudId = queryTable.getLong(0);
        } finally {
            queryTable.close();
        }
        return true;
    }

    /**
     * The network flag takes precedence over the server flag; with neither set, the generic layout
     * message is shown.
     */
    public final void showErrorNotification(SyncContext context, boolean isNetworkError, boolean isServerError) {
        NotificationBuilder notificationBuilder = context.getNotifications().title(R.string.notification_mi_drive_layout_error_title);
        if (isNetworkError) {
            notificationBuilder.setText(R.string.error_network_text);
        } else if (isServerError) {
            notificationBuilder.setText(R.string.error_server_text);
        } else {
            notificationBuilder.setText(R.string.notification_mi_drive_layout_error_message);
        }
        notificationBuilder.show();
    }

    public final SyncResult storeServerTime(JsonApiResponse<ResponseBody> receiveMiDriveItems, SyncContext context) {
        // A null header map or a missing Date header leads straight to ServerError.
        String dateHeader = receiveMiDriveItems.headers != null ? receiveMiDriveItems.headers.get("Date") : null;
        if (dateHeader != null) {
            try {
                // Parses the HTTP date format in UTC; a parse failure is logged and also ends in
                // ServerError.
                final Date serverDate = Utilities.getUtcDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz").parse(dateHeader);
                context.enqueue(new DatabaseAction() {
                    @Override
                    public void execute(SQLiteDatabase database, SyncCallback callback) {
                        ContentValues contentValues = new ContentValues();
                        // Stored as epoch milliseconds when the queued action runs later, after
                        // which the drives uri is notified.
                        contentValues.put("mi_drive_items_receive_time", Long.valueOf(serverDate.getTime()));
                        new QueryBuilder().setTable("mi_drives").whereLongEquals("mi_drive_id", MiDriveColumnsChange.getDriveId(MiDriveColumnsChange.this)).updateTable(database, contentValues);
                        callback.notifyChange(CollectionSortColumns.DRIVES.uri);
                    }
                });
                return SyncResult.Ok;
            } catch (ParseException e) {
                AppLog.warn("ChangeMiDriveColumns", "Cannot parse server date", e);
            }
        }
        return SyncResult.ServerError;
    }
}
