/*
 * Uploads pending media-item tag rows in batches. createPaint alternates loadPendingTags, which
 * refills the three shared fields with one batch, and uploadTags, which posts that batch. On
 * success or on an unexpected reply, uploadTags then updates or deletes the batch's
 * media_item_tags rows in a transaction. Each load overwrites the fields, so an upload must follow
 * the load whose batch it sends.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;

public class MediaItemTagSync implements PaintFactory {

    /**
     * Values of FolderColumns.idColumn in the batch; both database helpers match media_item_tag_id
     * against them.
     */
    public Set<Long> mediaItemTagIds = new HashSet<>();
    /**
     * First-column value shared by the batch; it becomes the segment in the request path.
     */
    public String mediaItemCloudId;
    /**
     * Third-column values, read as longs in row order and sent as the JSON array body.
     */
    public ArrayList<Long> tagCloudIds = new ArrayList<>();

    // Loads the next batch of rows that share the same value in the first column.
    public final boolean loadPendingTags(SyncContext context) {
        SelectQuery query = FolderColumns.getTable().select(context.getDatabase())
                .join(
                        FolderColumns.mediaItemJoin(),
                        FolderColumns.tagJoin());

        // Excluding null tag cloud ids keeps column 0 non-null for the equals check in the loop.
        try (Cursor c = query.where(
                        FolderColumns.hasCloudCopyColumn.notEq(1L).and(
                                FolderColumns.stateColumn.eq(1L)
                        ).and(
                                MediaColumns.MEDIA_TYPE.eq(2L)
                        ).and(
                                MediaColumns.CLOUD_ID.isNotNull()
                        ).and(
                                MediaColumns.STATUS.notEq(-1L)
                        ).and(
                                TagsSchema.tagCloudId.isNotNull()
                        ))
                .query(new String[]{
                        TagsSchema.tagCloudId.toString(),
                        FolderColumns.idColumn.toString(),
                        MediaColumns.CLOUD_ID.toString()})) {
            mediaItemTagIds.clear();
            tagCloudIds.clear();
            mediaItemCloudId = null;
            while (c.moveToNext()) {
                String mediaItemCloudId = c.getString(0);
                if (this.mediaItemCloudId == null) {
                    this.mediaItemCloudId = c.getString(0);
                } else if (!mediaItemCloudId.equals(this.mediaItemCloudId)) {
                    break;
                }
                mediaItemTagIds.add(c.getLong(1));
                tagCloudIds.add(c.getLong(2));
            }
        }
        return tagCloudIds.size() > 0;
    }

    @Override
    public SyncResult createPaint(final SyncContext context) {
        // The loop depends on each Ok upload having already updated or deleted its batch rows. A
        // network or server error stops the loop and is returned.
        while (loadPendingTags(context)) {
            SyncResult result = uploadTags(context);
            if (result != SyncResult.Ok) {
                return result;
            }
        }
        return SyncResult.Ok;
    }

    public final SyncResult uploadTags(final SyncContext context) {
        // The lock covers both the request and the database write, and finally releases it on
        // every path.
        Lock lock = context.getLock();
        lock.lock();
        try {
            AppLog.info("SyncAddMediaItemTags", "adding tag to media item cloud id = " + tagCloudIds.toString() + ": " + mediaItemCloudId);
            JsonArray array = new JsonArray();
            for (long tagCloudId : tagCloudIds) {
                array.add(tagCloudId);
            }
            String path = "/tags/" + mediaItemCloudId + "/bulk";
            JsonApiResponse<Void> response = context.getApi().post(path, array.toString(), null);
            int responseCode = response.code();
            if (responseCode == 200 || responseCode == 201) {
                context.runInTransaction(this::markCloudCopy);
                return SyncResult.Ok;
            } else if (HttpStatusUtils.isNetworkError(responseCode)) {
                AppLog.warn("SyncAddMediaItemTags", "network error: " + response.error);
                return SyncResult.NetworkError;
            } else if (HttpStatusUtils.isServerError(responseCode)) {
                AppLog.warn("SyncAddMediaItemTags", "server error: " + responseCode);
                return SyncResult.ServerError;
            } else {
                AppLog.error("SyncAddMediaItemTags", "unexpected response: " + responseCode);
                // Any other code, say 404, deletes the batch rows yet returns Ok, so createPaint
                // goes on to the next batch.
                context.runInTransaction(this::deleteTags);
                return SyncResult.Ok;
            }
        } finally {
            lock.unlock();
        }
    }

    private void deleteTags(SQLiteDatabase db, SyncCallback callback) {
        new QueryBuilder()
                .whereInCollection("media_item_tag_id", mediaItemTagIds)
                .deleteFromTable(db, "media_item_tags");

        callback.notifyChange(CollectionSortColumns.TAGS.uri);
    }

    private void markCloudCopy(SQLiteDatabase db, SyncCallback callback) {
        ContentValues values = new ContentValues();
        values.put("media_item_tag_has_cloud_copy", 1);
        new QueryBuilder()
                .whereInCollection("media_item_tag_id", mediaItemTagIds)
                .update(db, "media_item_tags", values);

        callback.notifyChange(CollectionSortColumns.TAGS.uri);
    }
}
