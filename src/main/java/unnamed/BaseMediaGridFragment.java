/*
 * Base grid fragment that adds long-press selection and dragging on top of
 * CollectionItemsFragment. A long press outside selection mode starts a fresh selection with the
 * pressed item and marks a refresh as pending. When the drag controller reports the drag finished,
 * the pending flag triggers one action bar update. The list's preloader is replaced each time the
 * view is recreated and completed on destroy.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

public abstract class BaseMediaGridFragment extends CollectionItemsFragment {
    public CollectionItemListAdapter dragController;
    public boolean refreshPending;
    public ImagePreloader placeholderController;
    public final CellRenderer selectionGridHelper = new CellRenderer(this);
    public final UserState selectionManager = UserState.getInstance();

    public boolean isPreferenceEnabled() {
        return AccountManager.getInstance(getContext()).isLoggedIn();
    }

    @Override
    public void clearSelection() {
        super.clearSelection();
        // Besides the base clearing, asks TaskScheduler to finish the entry for this collection
        // id.
        TaskScheduler.getInstance().finishType14ById(getCollectionId(), true);
    }

    private void runPendingRefresh() {
        if (this.refreshPending) {
            // The flag is cleared before updateActionBar, so a second drag-end callback does not
            // update again.
            this.refreshPending = false;
            updateActionBar();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Brings the grid helper in line with the selection state the shared UserState already
        // holds when the activity is created.
        this.selectionGridHelper.applyState(this.selectionManager.getState().getValue());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 2 registered here is the same type that onPlaceholderVisibilityChanged and
        // getPlaceholderFlags check.
        registerPlaceholder(2, com.brirotix.R.id.placeholder_deleted);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImagePreloader imagePreloader = this.placeholderController;
        if (imagePreloader != null) {
            imagePreloader.complete();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated view gets a new preloader; the old one is completed first so it does not
        // stay bound to the previous list view.
        if (this.placeholderController != null) {
            this.placeholderController.complete();
        }
        this.placeholderController = ImagePreloader.createForListView(getListView());
        getListView().setFillExtra(Utilities.dpToPx(view.getResources(), 300.0f), false);
        this.dragController = new CollectionItemListAdapter(new ListSelectionAdapter(getListView()), getSelection(), MediaItem5.ID_FUNCTION, new TouchDragListener.OnEndListener() {
            @Override
            public final void onCompleted() {
                BaseMediaGridFragment.this.runPendingRefresh();
            }
        });
    }

    public final boolean isRefreshPending() {
        return this.refreshPending;
    }

    @Override
    public void onItemLongPress(MediaItem5 item, float absoluteX, float absoluteY) {
        if (!isActive()) {
            return;
        }
        // Passed to startDrag. It stays true for a new selection; in selection mode it is whether
        // the pressed item is selected.
        boolean z = true;
        if (isSelectionMode()) {
            z = isItemSelected(item.getId(), item);
            if (z) {
                getListView().markItemsChanged(this.selectionGridHelper);
            }
        } else {
            clearSelection();
            setDraggable(true);
            setItemSelected(item.getId(), item, true);
            // Set only when the press started a new selection; the drag controller's end callback
            // consumes it through runPendingRefresh.
            this.refreshPending = true;
        }
        this.dragController.startDrag(item, absoluteX, absoluteY, z);
    }

    @Override
    public void onPlaceholderVisibilityChanged(View view, int type, boolean isNew) {
        super.onPlaceholderVisibilityChanged(view, type, isNew);
        // Only a newly shown placeholder of type 2 is attached to the content layout, and only if
        // that layout exists.
        if (type == 2 && getContentLayout() != null && isNew) {
            getContentLayout().setPlaceholderView(view);
        }
    }

    @Override
    public void onItemClick(MediaItem5 item) {
        if (!isResumed()) {
            return;
        }
        if (isSelectionMode()) {
            if (isItemSelected(item.getId(), item)) {
                getListView().markItemsChanged(this.selectionGridHelper);
            }
        }
    }

    @Override
    public int getPlaceholderFlags() {
        // The flagged check comes first, so a flagged, empty, idle list returns 2 rather than
        // 1024; while loading, both cases return 0.
        if (isFlagged() && !isLoading()) {
            return 2;
        }
        if (isEmpty() && !isLoading()) {
            return 1024;
        }
        return 0;
    }
}
