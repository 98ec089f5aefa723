/*
 * Pushes locally added tags to the server one at a time. createPaint alternates between
 * loadNextPendingTag and uploadTag: loadNextPendingTag stores the next pending tag's id and name
 * in the two fields, and uploadTag posts that name and writes the returned id back as the tag's
 * cloud id. These fields are the only state passed between the two calls, so uploadTag needs a
 * successful load first.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.JsonObject;

import java.util.concurrent.locks.Lock;

/**
 * Creates on the server the tags that the user added and that have no cloud id yet, one tag at a
 * time, and keeps the cloud id the server gives each of them.
 */
public class TagUploadTask implements PaintFactory {

    public long tagId;

    public String tagName;

    @Override
    public SyncResult createPaint(SyncContext context) {
        SyncResult result;
        // Loops only while uploads succeed. Each success gives the tag a cloud id, so the query
        // skips it the next time round. The first failure ends the run with its result rather than
        // retrying the same tag.
        do {
            if (!context.isRunning() || !loadNextPendingTag(context)) {
                return SyncResult.Ok;
            }
            result = uploadTag(context);
        } while (result == SyncResult.Ok);
        return result;
    }

    public final boolean loadNextPendingTag(SyncContext context) {
        // Pending means state bit 1 set and no cloud id yet.
        final Cursor cursor = new QueryBuilder()
                .whereBitSet(TagsSchema.state.toString(), 1)
                .whereIsNull("tag_cloud_id")
                .limit("1")
                .queryDatabase(context.getDatabase(), "tags", new String[]{"tag_id", "tag_name"});
        try {
            if (!cursor.moveToNext()) {
                return false;
            }
            tagId = cursor.getLong(0);
            tagName = cursor.getString(1);
        } finally {
            cursor.close();
        }
        return true;
    }

    public final SyncResult uploadTag(SyncContext context) {
        AppLog.info("SyncUploadTags", "uploading tagId=%d '%s'", tagId, tagName);
        final JsonObject request = new JsonObject();
        request.addProperty("tag", tagName);
        final Lock lock = context.getLock();
        // The context's lock is held across the request and the database write, and is released in
        // finally.
        lock.lock();
        try {
            final JsonApiResponse<TagResponse> response = context.getApi().query("/tags", request.toString(), TagResponse.class, null);
            final int httpStatus = response.getStatusCode();
            if ((httpStatus == 200 || httpStatus == 201) && response.body != null) {
                final ContentValues values = new ContentValues();
                values.put("tag_cloud_id", response.body.id);
                context.runInTransaction((db, notifier) -> {
                    new QueryBuilder().whereLongEquals("tag_id", tagId).update(db, "tags", values);
                    notifier.notifyChange(CollectionSortColumns.TAGS.uri);
                    notifier.notifyItemType(ItemTypeRegistry.MEDIA_ITEM_TAG_SYNC);
                });
                return SyncResult.Ok;
            }
            AppLog.warn("SyncUploadTags", "upload of tagId=%d failed: code=%d %s", tagId, httpStatus, response.error);
            // Status 0 maps to NetworkError and 5xx to ServerError. Any other failure, such as 404
            // or a 200 without a body, maps to IOError.
            if (httpStatus == 0) {
                return SyncResult.NetworkError;
            }
            // A tag the server refuses stays pending until the next change.
            return httpStatus >= 500 ? SyncResult.ServerError : SyncResult.IOError;
        } finally {
            lock.unlock();
        }
    }
}
