package unnamed;

import android.content.ContentValues;

/**
 * Creates an empty collection with the given name. The new collection is posted under the request
 * id, as the screen that asked reads it back.
 */
public final class CreateCollectionTask implements PaintFactory {

    public final String requestId;
    public final String name;

    public CreateCollectionTask(String requestId, String name) {
        this.requestId = requestId;
        this.name = name;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        // A collection needs a name; without one nothing is created.
        if (NullSafeStrings.isEmpty(name)) {
            return SyncResult.Ok;
        }
        context.runInTransaction((db, callback) -> {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("created_on", System.currentTimeMillis());
            values.put("state", 0);
            long collectionId = db.insert("collections", null, values);
            AppLog.info("CreateCollection", "created collection id=%d", collectionId);
            if (requestId != null) {
                SharedValueBus.getInstance().put(requestId, new CollectionModel(collectionId));
            }
            if (collectionId != -1) {
                callback.notifyChange(CollectionSortColumns.COLLECTIONS.uri);
            }
        });
        return SyncResult.Ok;
    }
}
