/*
 * Writes one collection from a server response into the database inside execute. It first reads
 * any stored row with the same cloud id, so saveCollections receives that row keyed by the id.
 * After the save, existingEntity holds the stored collection, read back when none existed
 * beforehand, for callers to use once execute returns.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.util.LongSparseArray;

import java.util.Collections;

public class CollectionMergeHandler implements DatabaseAction {
    private static final String TAG = "MergeMiCollectionResponse";

    public final CollectionResponse response;

    /**
     * Null until execute finds a stored row; stays null for an empty response or when the
     * read-back after saving finds nothing.
     */
    public StateSnapshot existingEntity;

    public CollectionMergeHandler(CollectionResponse response) {
        this.response = response;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback syncCallback) {
        // An empty response writes nothing and leaves existingEntity as it was.
        if (response.collection == null) {
            AppLog.warn(TAG, "Empty response.");
            return;
        }

        AppLog.info(TAG,
                "collection cloudId=%d items=%d",
                response.collection.collectionId,
                response.collection.mediaItems != null ? response.collection.mediaItems.size() : 0);

        final long[] ids = {response.collection.collectionId};
        StateSnapshot[] existingArray = CollectionDbHelper.getCollectionsByCloudIds(db, ids);

        // Capacity 1 because at most the single looked-up row is put in.
        LongSparseArray<StateSnapshot> existingItems = new LongSparseArray<>(1);

        if (existingArray != null && existingArray.length > 0) {
            existingItems.append(response.collection.collectionId, existingArray[0]);
            existingEntity = existingArray[0];
        }

        CollectionDbHelper.saveCollections(existingItems, Collections.singletonList(response.collection), db, syncCallback);

        // The entity did not exist before the save; load the freshly stored one.
        if (existingEntity == null) {
            existingArray = CollectionDbHelper.getCollectionsByCloudIds(db, ids);

            if (existingArray != null && existingArray.length > 0) {
                this.existingEntity = existingArray[0];
            }
        }
    }

}
