/*
 * Pushes locally edited comment messages to the cloud one at a time. createPaint repeatedly takes
 * one pending edit from findPendingEdit and sends it through editComment. It stops when none
 * remain or a send fails. editComment holds the sync lock across the network call and the database
 * update that clears the comment's pending flag.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;

import java.util.concurrent.locks.Lock;

/**
 * Sync operation that edits comments in MiDrive cloud based on user actions.
 */
public final class SyncEditMiDriveComments implements PaintFactory {
    @Override
    public SyncResult createPaint(SyncContext syncContext) {

        SyncResult result;
        // The loop advances because each successful edit clears the flag that findPendingEdit
        // filters on. It returns Ok when nothing is pending, and otherwise returns the first
        // NetworkError or ServerError.
        do {
            PendingComment pendingComment = findPendingEdit(syncContext.getDatabase());
            if (pendingComment == null) {
                return SyncResult.Ok;
            }

            result = editComment(
                    syncContext,
                    pendingComment.localId,
                    pendingComment.driveCloudId,
                    pendingComment.commentCloudId,
                    pendingComment.message);

        } while (result == SyncResult.Ok);

        return result;
    }

    public final SyncResult editComment(SyncContext syncContext, long commentId, long cloudId, long commentCloudId, String message) {
        // build edit request
        JsonObject editData = new JsonObject();
        editData.addProperty("message", message);

        Lock mutex = syncContext.getLock();
        mutex.lock();

        try {
            AppLog.info("SyncEditMiDriveComments", "editing comment in midrive cloud id = " + cloudId + "; comment cloud id = " + commentCloudId);

            // edit comment
            String path = "/familydrive/" + cloudId + "/comments/" + commentCloudId;
            JsonApiResponse<Void> response = syncContext.getApi().update(path, editData.toString(), null);

            int status = response.getStatusCode();
            // Network and server errors return without touching the database, so the comment stays
            // pending and is tried again on the next sync.
            if (HttpStatusUtils.isNetworkError(status)) {
                AppLog.warn("SyncEditMiDriveComments", "network error: " + response.error);
                return SyncResult.NetworkError;
            } else if (HttpStatusUtils.isServerError(status)) {
                AppLog.warn("SyncEditMiDriveComments", "server error: " + status);
                return SyncResult.ServerError;
            } else if (status != 200) {
                // Any other non-200 status is only logged and then falls through, so the comment
                // is still marked synced and is not picked up again.
                AppLog.error("SyncEditMiDriveComments", "unexpected response: " + status);
            }

            // mark item as synched
            syncContext.runInTransaction((database, transaction) -> {
                ContentValues values = new ContentValues();
                values.put("mi_drive_comment_sync_message", Integer.valueOf(0));
                // Matching on the sent message as well as the id leaves the flag set if the
                // message changed during the request, so the next loop pass picks up the newer
                // text.
                new QueryBuilder()
                        .whereLongEquals("mi_drive_comment_id", commentId)
                        .whereStringEquals("mi_drive_comment_message", message)
                        .update(database, "mi_drive_comments", values);


                transaction.notifyChange(CollectionSortColumns.DRIVE_COMMENTS.uri) ;
            });
            return SyncResult.Ok;
        } finally {
            mutex.unlock();
        }

    }

    /**
     * Returns at most one row: an edited comment whose own desired state and whose drive's desired
     * state are both 1, with both cloud ids set. Returns null when no such row exists.
     */
    public final PendingComment findPendingEdit(SQLiteDatabase database) {

        // find an edited comment
        Cursor cursor = new QueryBuilder()
                .whereNotZero("mi_drive_comment_sync_message")
                .whereIntEquals("mi_drive_comment_desired_state", 1)
                .whereIsNotNull("mi_drive_comment_cloud_id")
                .whereIntEquals("mi_drive_desired_state", 1)
                .whereIsNotNull("mi_drive_cloud_id")
                .limit("1")
                .queryDatabase(
                        database,
                        "mi_drive_comments LEFT OUTER JOIN mi_drives ON mi_drive_comment_mi_drive_id=mi_drive_id",
                        new String[] {
                                "mi_drive_comment_id",
                                "mi_drive_cloud_id",
                                "mi_drive_comment_cloud_id",
                                "mi_drive_comment_message",
                        }
                );
        try {
            // The body returns on the first row, so the loop runs at most once, and the finally
            // block closes the cursor on both paths.
            while (cursor.moveToNext()) {
                PendingComment pendingComment = new PendingComment();
                pendingComment.localId = cursor.getLong(0);
                pendingComment.driveCloudId = cursor.getLong(1);
                pendingComment.commentCloudId = cursor.getLong(2);
                pendingComment.message = cursor.getString(3);
                return pendingComment;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    public static class PendingComment {
        public long localId;
        public long driveCloudId;
        /**
         * Boxed here but unboxed when passed to editComment's long parameter; the query's not-null
         * filter on the comment cloud id keeps it non-null.
         */
        public Long commentCloudId;
        public String message;
    }
}
