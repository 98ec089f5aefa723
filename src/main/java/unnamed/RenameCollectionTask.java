package unnamed;

import android.database.sqlite.SQLiteStatement;

/**
 * Renames a collection. The new name shows at once; state bit 1 keeps the collection marked as
 * changed until the collections sync has sent the name to the server.
 */
public final class RenameCollectionTask implements PaintFactory {

    public final long collectionId;
    public final String name;

    public RenameCollectionTask(long collectionId, String name) {
        this.collectionId = collectionId;
        this.name = name;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        // A collection needs a name; without one nothing is renamed.
        if (collectionId == Long.MIN_VALUE || NullSafeStrings.isEmpty(name)) {
            return SyncResult.Ok;
        }
        context.runInTransaction((db, callback) -> {
            SQLiteStatement update = db.compileStatement(
                    "UPDATE collections SET name = ?, state = state | 1 WHERE _id = ? AND name != ?");
            try {
                update.bindString(1, name);
                update.bindLong(2, collectionId);
                update.bindString(3, name);
                // An unchanged name updates nothing, so nothing is announced.
                if (update.executeUpdateDelete() != 0) {
                    AppLog.info("RenameCollection", "renamed collection id=%d", collectionId);
                    callback.notifyChange(CollectionUriBuilder.build(collectionId));
                    callback.notifyChange(CollectionSortColumns.COLLECTIONS.uri);
                }
            } finally {
                update.close();
            }
        });
        return SyncResult.Ok;
    }
}
