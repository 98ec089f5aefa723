package unnamed;

import android.database.sqlite.SQLiteDatabase;

public final class ItemSimilarityMarker implements DatabaseAction {

    public final long itemId;

    public ItemSimilarityMarker(long itemId) {
        this.itemId = itemId;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        StateSnapshot[] existing = CollectionDbHelper.getCollectionsByCloudIds(
                db, new long[]{itemId});
        // Does nothing when no collection has this cloud id.
        if (existing == null || existing.length <= 0)
            return;

        StateSnapshot collection = existing[0];
        // Only the first record has flag bit 1 cleared before the whole result is deleted.
        collection.setFlag(1L, false);
        CollectionDbHelper.deleteCollections(existing, db, callback);
    }
}
