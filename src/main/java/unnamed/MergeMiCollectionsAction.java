/*
 * Merges a server collections response into the local database, splitting the entries by whether
 * they carry a local path. Entries without a localPath are saved as cloud collections through
 * CollectionDbHelper. Entries with one are synced as device folders through DeviceFoldersDbHelper.
 * The remote merge runs before the local one, and both use the same database and callback.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

public final class MergeMiCollectionsAction implements DatabaseAction {

  public final CollectionsHolder response;

  public MergeMiCollectionsAction(CollectionsHolder response) {
    this.response = response;
  }

  @Override
  public void execute(SQLiteDatabase database, SyncCallback callback) {
    // A null at any level of the response logs a warning and writes nothing.
    if (response == null
        || response.collections == null
        || response.collections.mediaLists == null) {

      AppLog.warn("MergeMiCollectionsListResponse", "Empty collections response");
      return;
    }

    List<MediaCollection> remote = new ArrayList<>();
    List<MediaCollection> local = new ArrayList<>();

    for (MediaCollection collection : response.collections.mediaLists) {
      if (collection.localPath == null) {
        remote.add(collection);
      } else {
        local.add(collection);
      }
    }

    mergeRemoteCollections(database, callback, remote);
    mergeLocalCollections(database, callback, local);
  }

  private void mergeRemoteCollections(SQLiteDatabase database, SyncCallback callback,
      List<MediaCollection> collections) {

    // Обновляем значения в базе данных информацией, пришедшей с сервера.
    CollectionDbHelper.saveCollections(
        CollectionDbHelper.getCollectionsMapByCloudId(database), collections, database, callback);

    // The cloud-id map is read again after saveCollections, so it reflects the rows that call just
    // wrote when the media items are saved.
    CollectionDbHelper.saveCollectionMediaItems(
        CollectionDbHelper.getCollectionsMapByCloudId(database), collections, database, callback);
  }

  private void mergeLocalCollections(SQLiteDatabase database, SyncCallback callback,
      List<MediaCollection> folders) {

    DeviceFoldersDbHelper.syncLocalFolders(folders, database, callback, true);

    // The folder map is read after the sync. That one map is then used for both the media-item
    // update and the count update.
    LongSparseArray<ItemFields> foldersCloudIdMap =
        DeviceFoldersDbHelper.getFoldersByCloudIdMap(database);

    DeviceFoldersDbHelper.updateMediaItemsForCollections(foldersCloudIdMap, folders, database,
        callback);

    DeviceFoldersDbHelper.updateFolderCountsFromArray(foldersCloudIdMap, database, callback);
  }
}
