/*
 * Shows a list of drive items loaded through a LoaderManager loader. onActivityCreated starts the
 * loader. onLoadFinished stores the ItemCache in data, restores the selection from it and hands it
 * to the list, and the placeholder flags and emptiness are read from that cache. A create flow
 * runs alongside: showCreateDialog tags the dialog with a fresh id that is kept across state
 * saves. After every load, checkPendingRequest looks in SharedValueBus for a result stored under
 * that id and delivers it to onPendingResult once the item it points to is in the loaded data.
 * Subclasses supply bindItem, which openItem, previewItem and selectItem reach with different
 * flags.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.ui.sidebar.SidebarActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

public abstract class DriveListFragment extends SelectableFragment<ItemCache, MediaContainer> implements LoaderManager.LoaderCallbacks<ItemCache>,
        IntCallback {

    /**
     * Maps each item to its id; selectAll passes it to setSelectedItems.
     */
    public static final SelectionTracker.KeyProvider<MediaContainer> ITEM_PARSER = MediaContainer::getId;
    public boolean showHidden;
    /**
     * Id of the create dialog whose result is still awaited, or null when none is; it is cleared
     * only after the result has been delivered.
     */
    public String createRequestId;

    /**
     * Replaced each time a view is created and completed in onDestroy.
     */
    public ImagePreloader loadingHandle;
    public ItemCache data;
    public Long accountId;

    public void setShowHidden(boolean hidden)
    {
        // Only onCreateLoader and onRouteActivated read the flag, so setting it does not reload a
        // loader that already exists.
        showHidden=hidden;
    }

    private void applyPendingCreate(PlaybackPosition result) {
        // The result's getPositionUs value is looked up as an item id; until that item is in the
        // loaded data the id stays set, so the next load retries through checkPendingRequest.
        if (isActive() && createRequestId != null && findItem(result.getPositionUs()) != null) {
            // Cleared before the callback, so a later load or check cannot deliver the same result
            // twice.
            createRequestId = null;
            onPendingResult(result);
        }
    }

    public void onPendingResult(PlaybackPosition playbackPosition) {}

    @Override
    public void selectAll() {
        if (this.data != null) {
            setSelectedItems(this.data.items, ITEM_PARSER);
        }
    }

    public final void checkPendingRequest() {
        if (this.createRequestId != null) {
            SharedValueBus bus = SharedValueBus.getInstance();
            if (bus.contains(this.createRequestId)) {
                // The bus entry is read, not removed, so every check finds it again until
                // createRequestId is cleared; the value stored under the id must be a
                // PlaybackPosition or the cast fails.
                PlaybackPosition result = (PlaybackPosition) bus.get(this.createRequestId);
                // Delivery is posted to the main thread, and applyPendingCreate checks the
                // fragment state and the data again when it runs.
                postOnMain(() -> applyPendingCreate(result));
            }
        }
    }

    public ItemCache getData() {
        return this.data;
    }

    public MediaContainer findItem(Long itemId) {
        if (this.data != null) {
            return this.data.itemsById.get(itemId);
        }
        return null;
    }


    public boolean isContextReady() {
        // Outside the alt build the context always counts as ready; in it the fragment must be
        // attached and hold storage permission.
        return !App.isAltBuild() ||  isAdded() && PermissionUtils.hasStoragePermission(getContext());
    }

    /**
     * The not-ready flag 2048 wins over 1024, which means empty with nothing left to load.
     * onPlaceholderVisibilityChanged hides the list while 2048 is set.
     */
    @Override
    public int getPlaceholderFlags() {
        if (!isContextReady()) {
            return 2048;
        }
        // isDataPending is true while data is null, so 1024 can only appear after a load. For
        // example, no items, a null current and hasMore false give 1024, while the same cache with
        // hasMore true gives 0.
        if (isEmpty() && !isDataPending()) {
            return 1024;
        }
        return 0;
    }

    @Override
    public SidebarActivity getSidebarActivity() {
        return (SidebarActivity) getActivity();
    }

    @Override
    public Loader<ItemCache> onCreateLoader(int id, Bundle args) {
        return new MiDriveListLoader(getActivity(), showHidden);
    }

    @Override
    public void onLoadFinished(Loader<ItemCache> loader, ItemCache localData) {
        // Data is stored first so that the selection restore, the list, onDataLoaded and the
        // pending-result lookup all see the new cache; checkPendingRequest comes last because
        // findItem reads data.
        this.data = localData;
        restoreSelectionFromMap(localData.itemsById);
        addData(this.data);
        invalidateViews();
        onDataLoaded();
        checkPendingRequest();
    }

    public void onDataLoaded() {
    }

    @Override
    public void onLoaderReset(Loader<ItemCache> loader) {
    }

    @Override
    public void onPlaceholderVisibilityChanged(View child, int flagChanged, boolean newValueOfFlag) {
        super.onPlaceholderVisibilityChanged(child, flagChanged, newValueOfFlag);
        // Only changes to the 2048 bit touch the list: when it is set the list is hidden with
        // GONE, and when it is cleared the list is shown again.
        if ((flagChanged & 2048) != 0 && getListView() != null) {
            getListView().setVisibility(newValueOfFlag ? View.GONE : View.VISIBLE);
        }
    }

    public void openItem(MediaContainer item) {
        bindItem(item, false, true);
    }

    public void previewItem(MediaContainer item) {
        bindItem(item, false, false);
    }

    public void onItemLongPress(MediaContainer item) {
    }

    public void onItemSelected(MediaContainer item) {
    }

    public void selectItem(MediaContainer item) {
        bindItem(item, true, false);
    }

    public void onItemClick(MediaContainer item) {
    }

    @Override
    public int getSelectedCount() {
        return (this.data == null || this.data.items == null ? 0 : this.data.items.size()) + (this.data == null || this.data.current == null ? 0 : 1);
    }

    public boolean isEmpty() {
        // The current item counts as content, so a cache with no items but a current one is not
        // empty.
        return this.data == null || (this.data.items.size() == 0 && this.data.current == null);
    }

    public boolean isReadyToShow() {
        return isContextReady();
    }

    public boolean isDataPending() {
        // A missing cache counts as pending, so the fragment reports loading until the first load
        // and after it while more items remain.
        return this.data == null || this.data.hasMore;
    }

    @Override
    public boolean isLoading() {
        return isDataPending();
    }

    /**
     * selectItem passes true and false, openItem false and true, and previewItem false and false.
     */
    public abstract void bindItem(MediaContainer item, boolean selectMode, boolean open);

    public abstract void onCreateItemRequested();

    @Override
    public void onRouteActivated() {
        super.onRouteActivated();
        // finishType4 runs only while hidden items are shown; the shown event is posted after both
        // calls.
        TaskScheduler.getInstance().finishType1(true);
        if(showHidden) {
            TaskScheduler.getInstance().finishType4(false);
        }
        EventBus.getDefault().post(new DriveListShownEvent());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.accountId = AccountManager.getInstance(getActivity()).getCurrentUserId();
        // initLoader reuses a loader already registered under this id instead of creating a new
        // one.
        getLoaderManager().initLoader(R.id.loader_mi_drive_list, null, this);
        if (savedInstanceState != null) {
            // Restores the id written by onSaveInstanceState, so a result for a dialog opened
            // before recreation can still be delivered.
            this.createRequestId = savedInstanceState.getString("createRequestId");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.loadingHandle != null) {
            this.loadingHandle.complete();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("createRequestId", createRequestId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preloader bound to the old list view is completed before a new one is made for the
        // new list view.
        if (this.loadingHandle != null) {
            this.loadingHandle.complete();
        }
        this.loadingHandle = ImagePreloader.createForListView(getListView());
        // 300 dp is converted to pixels for the screen density before it is passed.
        getListView().setFillExtra(Utilities.dpToPx(view.getResources(), 300.0f), false);
    }

    public final void showCreateDialog(boolean upload) {
        // Each dialog gets a new random id, so a result left in the bus under an earlier id is not
        // picked up.
        this.createRequestId = UUID.randomUUID().toString();
        CreateItemDialog.show(getChildFragmentManager(), this.createRequestId, upload);
    }

    @Override
    public void onValue(int value) {
    }
}
