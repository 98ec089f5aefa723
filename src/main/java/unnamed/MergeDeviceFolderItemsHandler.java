/*
 * Extends the device-folder merge by also syncing that folder's media items. After the base merge,
 * it diffs the response items against the stored items for the merged folder record. It then
 * recomputes the counts for that one folder and runs a full FolderCountSyncer pass.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.util.LongSparseArray;

public class MergeDeviceFolderItemsHandler extends MergeDeviceFolderHandler {

    public MergeDeviceFolderItemsHandler(CollectionResponse response) {
        super(response);
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        super.execute(db, callback);
        // A response with no collection or no item list is logged and skipped, after the base
        // merge has already run.
        if (this.collectionSource.collection == null || this.collectionSource.collection.mediaItems == null) {
            AppLog.warn("MergeDeviceFolderItemsResponse", "empty micollection items response");
            return;
        }
        BaseState collRec = this.collectionRecord;
        if (collRec != null) {
            DeviceFolderItemDbHelper.syncItems(DeviceFolderItemDbHelper.queryMapByDeviceFolder(db, collRec.id), this.collectionSource.collection.mediaItems, this.collectionRecord.id, db, callback);
            // updateFolderCountsFromArray takes a sparse array, so the single record is wrapped in
            // one sized for one entry, keyed by its id.
            LongSparseArray sparseArray = new LongSparseArray<>(1);
            BaseState record = this.collectionRecord;
            sparseArray.put(record.id, record);
            DeviceFoldersDbHelper.updateFolderCountsFromArray(sparseArray, db, callback);
            FolderCountSyncer counter = new FolderCountSyncer();
            counter.execute(db, callback);
        }
    }
}
