/*
 * Database action that merges one collection from a response into the local device folders. It
 * then looks up the matching folder row and caches it in collectionRecord, unless a record was
 * already set.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;

public class MergeDeviceFolderHandler implements DatabaseAction {

    public final CollectionResponse collectionSource;
    public ItemFields collectionRecord;

    public MergeDeviceFolderHandler(CollectionResponse collectionSource) {
        this.collectionSource = collectionSource;
    }

    @Override
    public void execute(SQLiteDatabase db, SyncCallback callback) {
        MediaCollection collection;

        collection = collectionSource.collection;
        // A null collection is logged and skipped, so nothing is synced and collectionRecord stays
        // as it was.
        if (collection == null) {
            AppLog.warn("MergeDeviceFolderResponse", "Empty response.");
            return;
        }
        DeviceFoldersDbHelper.syncLocalFolders(Collections.singletonList(collection), db, callback, false);
        if (collectionRecord == null) {
            ItemFields[] items;

            items = DeviceFoldersDbHelper.getFoldersByCloudIds(db, new long[]{collectionSource.collection.collectionId});
            // If the lookup returns null or no rows, collectionRecord stays null; when there are
            // several rows, only the first is kept.
            if (items != null && items.length > 0) {
                this.collectionRecord = items[0];
            }
        }
    }
}
