/*
 * Base fragment that loads one collection's items through a loader and keeps them for selection
 * and lookup. onActivityCreated reads the collection id and starts the loader, and onCreateLoader
 * builds a CollectionItemsLoader from that id and the type filter. onLoadFinished stores the
 * snapshot, lets the subclass react, restores the selection and refreshes the views. The accessors
 * read the stored snapshot and return empty values until it arrives.
 */
package unnamed;

import android.os.Bundle;
import android.util.LongSparseArray;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;
import com.brirotix.ui.components.UploadStatusActivity;

public abstract class CollectionItemsFragment extends SelectableFragment<SnapshotState, MediaItem5> implements
    LoaderManager.LoaderCallbacks<SnapshotState>, CellRenderer.SelectionListener, SelectableList<MediaItem5> {

  public SnapshotState data;

  public long collectionId;

  public final int getTypeFilter() {
    // A missing or zero typeFilter argument becomes -1; any other value, say 3, is returned
    // unchanged.
    return getIntArgument("typeFilter", 0) != 0 ? getIntArgument("typeFilter", 0) : -1;
  }

  public final long getCollectionId() {
    return collectionId;
  }

  public abstract void onItemsLoaded();

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Read before initLoader because onCreateLoader uses it. It falls back to Long.MIN_VALUE when
    // the argument is absent.
    collectionId = getLongArgument("miCollectionId", Long.MIN_VALUE);
    getLoaderManager().initLoader(R.id.loader_mi_collection_items, null, this);
  }

  @Override
  public final Loader<SnapshotState> onCreateLoader(int id, Bundle args) {
    return new CollectionItemsLoader(getContext(), collectionId, getTypeFilter());
  }

  @Override public final void onLoaderReset(Loader<SnapshotState> loader) { }

  @Override public final void onLoadFinished(
      Loader<SnapshotState> loader, SnapshotState data) {
    // data is stored before onItemsLoaded runs, so the subclass sees the new snapshot there. The
    // selection is restored against the new items before they are added.
    this.data = data;
    onItemsLoaded();

    restoreSelection(data.itemsById);
    addData(data);

    invalidateViews();
    updateViews();
  }

  @Override public boolean isSelectable(MediaItem5 item) {
    return canSelectId(item.getId());
  }

  @Override public void selectAll() {
    super.selectAll();
    if (!isEmpty()) {
      getSelection().addAll(data.itemsById);
    }
  }

  @Override public int getSelectedCount() {
    // Counts every item in the loaded snapshot, and gives 0 before a load or when the snapshot has
    // no items.
    return data == null || data.itemsById == null ? 0 : data.itemsById.size();
  }

  @Override public final boolean isEmpty() {
    return getSelectedCount() == 0;
  }

  @Override public final boolean isLoading() {
    return data == null || data.isSynced;
  }

  public final boolean isFlagged() {
    return data != null && data.expanded;
  }

  /**
   * Returns null before loading, when the snapshot has no item map, or when the id is not in it.
   */
  public final MediaItem5 getItemById(long id) {
    if (data != null) {
      LongSparseArray<MediaItem5> itemsById = data.itemsById;
      if (itemsById != null) {
        return itemsById.get(id);
      }
    }
    return null;
  }

  public final String getTitle() {
    return data != null ? data.token : "";
  }

  public CloudSyncState getUploadManager() {
    return getActivity() instanceof UploadStatusActivity
           ? ((UploadStatusActivity)getActivity()).getService()
           : null;
  }
}
