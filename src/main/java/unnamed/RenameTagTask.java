/*
 * Sends pending tag renames to the server one tag at a time. It picks one tag row flagged for a
 * name sync, sends its name in an update to /tags/{cloudId}, and records the outcome locally. The
 * loop goes on while each step returns Ok, and stops when no pending tag is left or a network or
 * server error is returned. The three fields carry the current tag from loadNextPendingTag to
 * renameTag, so the two must run in that order.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.JsonObject;

import java.util.concurrent.locks.Lock;

public class RenameTagTask implements PaintFactory {

    public long cloudId;

    public long tagId;

    public String tagName;

    @Override
    public SyncResult createPaint(SyncContext context) {
        SyncResult result;
        do {
            if (!loadNextPendingTag(context)) {
                return SyncResult.Ok;
            }
            result = renameTag(context);
        } while (result == SyncResult.Ok);
        return result;
    }

    public final boolean loadNextPendingTag(SyncContext context) {
        // A pending row passes the state bit test, has a cloud id and a non-zero tag_sync_name;
        // limit 1 reads a single row per call.
        final Cursor cursor = new QueryBuilder()
                .whereBitSet(TagsSchema.state.toString(), 1)
                .whereIsNotNull("tag_cloud_id")
                .whereNotZero("tag_sync_name")
                .limit("1")
                .queryDatabase(context.getDatabase(), "tags",
                        new String[]{"tag_id", "tag_cloud_id", "tag_name"});
        try {
            if (!cursor.moveToNext()) {
                return false;
            }
            // Column indexes follow the projection order: tag_id, tag_cloud_id, tag_name.
            tagId = cursor.getLong(0);
            cloudId = cursor.getLong(1);
            tagName = cursor.getString(2);
        } finally {
            cursor.close();
        }
        return true;
    }

    public final SyncResult renameTag(SyncContext context) {
        AppLog.info("SyncRenameTags", "renaming tagId=%d cloudId=%d to '%s'", tagId, cloudId, tagName);
        final JsonObject request = new JsonObject();
        request.addProperty("tag", tagName);
        request.addProperty("forceMerge", true);
        final Lock upLock = context.getLock();
        // The context lock is held across the request and any local write, and finally releases it
        // on every return path.
        upLock.lock();
        try {
            final String handlerUri = "/tags/" + cloudId;
            final JsonApiResponse<Void> response = context.getApi().update(handlerUri, request.toString(), null);
            final int httpStatus = response.getStatusCode();
            if (httpStatus == 200) {
                // The flag is cleared only if tag_name still equals the name sent, so a rename
                // made locally during the request stays pending for the next pass.
                final QueryBuilder query = new QueryBuilder().whereLongEquals("tag_id", tagId)
                        .whereStringIs("tag_name", tagName);
                final ContentValues values = new ContentValues();
                values.put("tag_sync_name", 0);
                context.runInTransaction(((db, notifier) -> {
                    query.update(db, "tags", values);
                    notifier.notifyChange(CollectionSortColumns.TAGS.uri);
                }));
                context.runAfter(() -> TaskScheduler.getInstance().finishType6(false));
                return SyncResult.Ok;
            } else if (httpStatus == 404) {
                // The tag is removed locally and Ok lets the loop continue with the next tag.
                AppLog.info("SyncRenameTags", "tag not found, deleting tagId=%d", tagId);
                final QueryBuilder query = new QueryBuilder().whereLongEquals("tag_id", tagId);
                context.runInTransaction(((db, notifier) -> {
                    query.deleteFromTable(db, "tags");
                    notifier.notifyChange(CollectionSortColumns.TAGS.uri);
                }));
                return SyncResult.Ok;
            } else if (HttpStatusUtils.isNetworkError(httpStatus)) {
                // Network and server errors leave the row as it is, so the same tag is picked
                // again on a later run.
                AppLog.warn("SyncRenameTags", "network error: %s", response.error);
                return SyncResult.NetworkError;
            } else if (HttpStatusUtils.isServerError(httpStatus)) {
                AppLog.warn("SyncRenameTags", "server error: %s", httpStatus);
                return SyncResult.ServerError;
            } else {
                // Any other status clears the flag without the name check and returns Ok, so the
                // tag is not retried.
                AppLog.error("SyncRenameTags", "unexpected response: %d", httpStatus);
                final QueryBuilder query = new QueryBuilder().whereLongEquals("tag_id", tagId);
                final ContentValues values = new ContentValues();
                values.put("tag_sync_name", 0);
                context.runInTransaction(((db, notifier) -> {
                    query.update(db, "tags", values);
                    notifier.notifyChange(CollectionSortColumns.TAGS.uri);
                }));
                context.runAfter(() -> TaskScheduler.getInstance().finishType6(false));
                return SyncResult.Ok;
            }
        } finally {
            upLock.unlock();
        }
    }
}
