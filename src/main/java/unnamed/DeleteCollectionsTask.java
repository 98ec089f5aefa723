package unnamed;

/**
 * Deletes collections. They are marked at once, so they disappear from the lists, and the
 * collections sync removes them from the server.
 */
public final class DeleteCollectionsTask implements PaintFactory {

    public final long[] collectionIds;

    public DeleteCollectionsTask(long[] collectionIds) {
        this.collectionIds = collectionIds;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        if (collectionIds == null || collectionIds.length == 0) {
            return SyncResult.Ok;
        }
        context.runInTransaction((db, callback) -> {
            for (long collectionId : collectionIds) {
                // State bit 8 marks a collection on its way out.
                db.execSQL("UPDATE collections SET state = state | 8 WHERE _id = ?", new Object[]{collectionId});
                callback.notifyChange(CollectionUriBuilder.build(collectionId));
            }
            AppLog.info("DeleteCollections", "deleting %d collections", collectionIds.length);
            callback.notifyChange(CollectionSortColumns.COLLECTIONS.uri);
        });
        return SyncResult.Ok;
    }
}
