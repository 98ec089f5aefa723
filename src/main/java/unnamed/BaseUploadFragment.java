/*
 * Abstract fragment that keeps one folder's loaded items in the shared `data` field and answers
 * lookup, emptiness, selection-count and paging queries from it. Loading starts in
 * onActivityCreated through DeviceFolderItemsLoader.startLoader(this). The result comes back
 * through onItemsLoaded, which stores it, restores the earlier selection by id, passes it to
 * addData, then refreshes views and notifies selection listeners. Until that callback runs, data
 * is null and the queries return their fallbacks of null, 0 or false.
 */
package unnamed;

import android.os.Bundle;

import com.brirotix.ui.components.UploadStatusActivity;

public abstract class BaseUploadFragment extends SelectableFragment<DeviceFolderItems, MediaItem5> implements DeviceFolderItemsLoader.DeviceFolderHost {

    public DeviceFolderItems data;

    @Override
    public final long getFolderId() {
        // Long.MIN_VALUE is what callers get when no "folderId" argument was passed.
        return getLongArgument("folderId", Long.MIN_VALUE);
    }

    public DeviceFolderItems getUploadData() {
        return data;
    }

    public String getFolderName() {
        return data != null ? data.folderName : null;
    }

    public final MediaItem5 getItemById(long id) {
        return data != null && data.itemsById != null ? data.itemsById.get(id) : null;
    }

    @Override
    public boolean isEmpty() {
        // Null data or a null item list counts as not empty, so only a loaded list of size zero
        // reports empty.
        return data != null && data.items != null && data.items.size() == 0;
    }

    @Override
    public int getSelectedCount() {
        return data != null && data.items != null ? data.items.size() : 0;
    }

    public boolean canSelectItem(MediaItem5 item) {
        return canSelectId(item.getId());
    }

    public int getHeaderCount() {
        return 0;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    /**
     * Selects all items of the folder.
     */
    @Override
    public void selectAll() {
        if (isEmpty()) {
            return;
        }
        selectItems(data.items, MediaItem5.ID_FUNCTION);
    }

    @Override
    public void onItemsLoaded(DeviceFolderItems data) {
        this.data = data;
        // The selection is restored before addData, updateViews and onSelectionChanged, so it is
        // already in place when views refresh and listeners are told.
        restoreSelection(data.itemsById);
        addData(data);
        updateViews();
        onSelectionChanged();
    }

    public boolean hasMoreItems() {
        // taskActive on the loaded data marks that more items may still arrive; before the first
        // load this is false.
        return data != null && data.taskActive;
    }

    public CloudSyncState getUploadStatusPresenter() {
        // Returns null when the host activity is not an UploadStatusActivity.
        if (getActivity() instanceof UploadStatusActivity) {
            return ((UploadStatusActivity) getActivity()).getService();
        }
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initialize data.
        DeviceFolderItemsLoader.startLoader(this);
    }
}
