/*
 * Base for fragments that show folder lists. Once the activity is created it starts
 * `DeviceFolderListLoader` with itself as host, and each `onFoldersLoaded` result replaces
 * `state`, then triggers `notifyDataChanged` and the subclass's `updateViews`. The count, empty
 * and loading checks all read that one `state`. A null `state` or null `folders` counts as both
 * loading and empty.
 */
package unnamed;

import android.os.Bundle;

public abstract class BaseListFragment extends BaseTipFragment<FolderResult> implements DeviceFolderListLoader.FolderHost {

    public FolderResult state;

    @Override
    public void onFoldersLoaded(FolderResult data) {
        this.state = data;
        notifyDataChanged();
        updateViews();
    }

    public FolderResult getState() {
        return state;
    }

    /**
     * Returns null until the first result arrives.
     */
    public MediaContainer getItem(Long id) {
        return state != null ? state.folders.getById(id) : null;
    }

    @Override
    public int getSelectedCount() {
        // The count is the number of loaded folders, with zero before loading.
        if (state == null || state.folders == null)
            return 0;
        else
            return state.folders.size();
    }

    @Override
    public boolean isEmpty() {
        return state == null || state.folders == null || state.folders.size() == 0;
    }

    @Override
    public boolean isLoading() {
        return state == null || state.folders == null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DeviceFolderListLoader.startLoader(this);
    }

    public abstract void updateViews();

}
