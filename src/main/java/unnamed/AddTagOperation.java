/*
 * Adds tags in two steps that each read the tag array from tagSource on their own. execute writes
 * one local row per distinct normalized tag. createPaint reports the action, queues this object on
 * the sync context and then posts every raw tag to the server.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class AddTagOperation implements DatabaseAction, PaintFactory {

    public MediaActionBuilder tagSource;

    public AddTagOperation(MediaActionBuilder tagSource) {
        this.tagSource = tagSource;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        // One ContentValues is reused for every insert: tag_type and state stay fixed while the
        // two name fields are overwritten for each tag.
        ContentValues row = new ContentValues();
        row.put("tag_type", 0);
        row.put(TagsSchema.state.getName(), 1);

        Map<String, String> addedTags = buildTagMap();
        if (addedTags == null) {
            // skip tag insertion
            return;
        }
        for (Map.Entry<String, String> entry : addedTags.entrySet()) {
            row.put("tag_name", entry.getValue());
            row.put("tag_normalized_name", entry.getKey());
            // CONFLICT_IGNORE leaves an existing conflicting row in place rather than failing, and
            // the loop goes on.
            long rowId = db.insertWithOnConflict("tags", null, row, SQLiteDatabase.CONFLICT_IGNORE);
            callback.notifyChange(CollectionSortColumns.TAGS.uri);
            callback.notifyItemType(ItemTypeRegistry.TAG_UPLOAD);
            AppLog.debug("AddTag", String.format("added tag %s id = %s", entry.getValue(), rowId));
        }
    }

    @Override
    public SyncResult createPaint(SyncContext syncContext) {
        ((ActionRequest) MediaActionFactory.createOp()
                .proceed(tagSource.getFromScreen())
                .withTotalCount(tagSource.getAddTags().length))
                .send();
        syncContext.enqueue(this);

        return uploadTags(syncContext);
    }

    @Nullable
    public final HashMap<String, String> buildTagMap() {
        String[] addTags = tagSource.getAddTags();
        // An empty array gives null, which execute takes as nothing to insert.
        if (addTags.length == 0) {
            // nothing to add
            return null;
        }
        HashMap<String, String> tagMap = new HashMap<>(addTags.length);
        for (String tag : addTags) {
            // Tags with the same normalized key collapse to one entry, which holds the later
            // spelling.
            tagMap.put(CollectionSortColumns.normalizeTag(tag), tag);
        }
        return tagMap;
    }

    public final SyncResult uploadTags(SyncContext syncContext) {
        SyncResult result = SyncResult.Ok;
        // Every tag is sent even after a failure, and result keeps the last error seen; for
        // network error, success, server error in that order it ends as ServerError.
        for (String tag : tagSource.getAddTags()) {
            JsonObject body = new JsonObject();
            body.addProperty("tag", tag);
            JsonApiResponse<TagResponse> response = syncContext.getApi().query("/tags", body.toString(), TagResponse.class, null);
            int sc = response.code();
            if (HttpStatusUtils.isNetworkError(sc)) {
                AppLog.warn("AddTag", "network error: " + response.code);
                result = SyncResult.NetworkError;
            } else if (HttpStatusUtils.isServerError(sc)) {
                AppLog.warn("AddTag", "server error: " + sc);
                result = SyncResult.ServerError;
            }
        }
        return result;
    }
}
