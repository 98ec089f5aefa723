/*
 * Abstract fragment that shows collections in a RecyclerView with pull-to-refresh; subclasses
 * decide what opening a collection does. onCreateView inflates the list and wires up the layout
 * manager, and onDataLoaded builds the ViewTypeAdapter on the first load, fills it from the loader
 * data, and restores the saved scroll state. Three id fields use Long.MIN_VALUE to mean "none" and
 * carry pending work: a created collection to scroll to, a collection to open after the preview
 * activity returns OK, and a collection to focus after a result message. Event-bus handlers run
 * only between onStart and onStop and send rename and delete requests to dialogs, or to a login
 * dialog for guests.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.micollection.list.sidebar.CollectionsLayoutManager;
import com.brirotix.ui.components.PullToRefreshView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class CollectionsFragment extends BaseCreateFragment implements CollectionListAdapter.CollectionActionListener, ProtectedCollectionListAdapter.ProtectedCollectionListener {

    /**
     * Created in setupRecyclerView; scrollToCollection uses it to apply the pixel offset.
     */
    public CollectionsLayoutManager layoutManager;
    /**
     * Stays null until the first onDataLoaded, so scrollToCollection returns false before data
     * arrives.
     */
    public ViewTypeAdapter adapter;
    public RecyclerView recyclerView;
    public PullToRefreshView refreshView;
    /**
     * Created together with adapter; onSaveInstanceState saves its scroll state only once it
     * exists.
     */
    public CollectionListAdapter collectionsAdapter;
    public ProtectedCollectionListAdapter protectedCollectionsAdapter;

    /**
     * Restored scroll state waiting for data; onDataLoaded applies it once and then clears it so
     * later reloads keep the current scroll.
     */
    public Parcelable scrollPositions;
    /**
     * Long.MIN_VALUE means no pending scroll. Every CollectionsDataEvent overwrites it, and
     * applyPendingScroll clears it only after a successful scroll.
     */
    public long createdCollectionId = Long.MIN_VALUE;
    /**
     * Saved in onSaveInstanceState, so a preview started before the fragment is recreated can
     * still open its collection on return.
     */
    public long openAfterPreviewId = Long.MIN_VALUE;
    /**
     * Not saved or restored, so a focus request that has not been applied is lost if the fragment
     * is recreated.
     */
    public long focusCollectionId = Long.MIN_VALUE;

    /**
     * Reads the keys that onSaveInstanceState writes; a null bundle leaves the Long.MIN_VALUE
     * defaults in place.
     */
    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        createdCollectionId = savedInstanceState.getLong("createdCollectionId", Long.MIN_VALUE);
        openAfterPreviewId = savedInstanceState.getLong("openAfterPreviewMiCollectionId", Long.MIN_VALUE);
        scrollPositions = savedInstanceState.getParcelable("scrollPositions");
    }

    /**
     * Waits until the id is found among the loaded items, so a request that arrives before data
     * stays pending for the next notifyListenersShown. Once found, the id is cleared whatever
     * scrollToCollection returns.
     */
    public final void applyPendingFocus() {
        if (focusCollectionId != Long.MIN_VALUE && getItemById(focusCollectionId) != null) {
            scrollToCollection(focusCollectionId);
            focusCollectionId = Long.MIN_VALUE;
        }
    }

    /**
     * Returns false when the view or adapter is not ready or the id has no adapter position, so
     * callers can keep their id pending and try again later.
     */
    public final boolean scrollToCollection(long id) {
        if (recyclerView != null && adapter != null) {
            int position = adapter.getPositionForId(id);
            if (position != -1) {
                // Place the collection 200dp above the vertical center of the screen
                int offset = getResources().getDisplayMetrics().heightPixels / 2 - Utilities.dpToPx(getResources(), 200.0F);
                layoutManager.scrollToPositionWithOffset(position, offset);
                return true;
            }
        }
        return false;
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        // The scroll to a newly created collection runs before the focus request, so when both are
        // pending the focus position is the one that stays.
        applyPendingScroll();
        applyPendingFocus();
    }

    @Override
    public void onPlaceholderVisibilityChanged(View parent, int flags, boolean visible) {
        super.onPlaceholderVisibilityChanged(parent, flags, visible);
        // The list is toggled only when bit 0x800 is set: it is hidden while the placeholder is
        // visible and shown again when the placeholder goes.
        if ((flags & 0x800) != 0) {
            if (recyclerView != null) {
                recyclerView.setVisibility(visible ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void onResultReceived(int messageId, Bundle result) {
        super.onResultReceived(messageId, result);
        switch (messageId) {
            case R.id.message_focus_mi_collection:
                // Only stores the id; the scroll happens on the next notifyListenersShown.
                // Bundle.getLong returns 0 when the key is missing.
                focusCollectionId = result.getLong("FOCUS_MI_COLLECTION_ID");
                break;
        }
    }

    @Override
    public boolean onMenuItemSelected(int id) {
        switch (id) {
            case R.id.action_bar_scroll_to_top:
                // Expects the view to exist; recyclerView is assigned in onCreateView.
                recyclerView.smoothScrollToPosition(0);
                return true;
            default:
                return super.onMenuItemSelected(id);
        }
    }

    @Override
    public void onDataLoaded() {
        super.onDataLoaded();
        // The first load creates the adapter and registers the common and protected view-holder
        // factories; later loads reuse them.
        if (adapter == null) {
            recyclerView.setAdapter(adapter = new ViewTypeAdapter());
            adapter.setViewHolderFactory(R.id.collections_view_type_common, collectionsAdapter = new CollectionListAdapter(this));
            adapter.setViewHolderFactory(R.id.collections_view_type_protected, protectedCollectionsAdapter = new ProtectedCollectionListAdapter(this));
        }
        if (getLoaderData() != null) {
            // getListOptions decides whether the protected header is shown for this item set.
            adapter.setItems(getLoaderData().orderedItems, getListOptions());
        }
        // Runs after setItems so the restored scroll applies to a filled list.
        if (scrollPositions != null) {
            collectionsAdapter.restoreState(scrollPositions);
            scrollPositions = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEvent(CollectionsDataEvent dataEvent) {
        if (dataEvent.isReloadRequired()) {
            reload();
        }
        // Overwritten on every event, even when no reload is needed.
        createdCollectionId = dataEvent.getCreatedCollectionId();
    }

    private boolean onPullToRefresh() {
        // Returning true accepts the pull; the spinner is later driven by the scheduler callback
        // in updateRefreshing.
        updatePrefs();
        return true;
    }

    private void updateRefreshing(TaskScheduler observer) {
        // The spinner shows exactly while the scheduler reports its type-13 task as active.
        refreshView.setRefreshing(observer.isType13Active());
    }

    @Override
    public void onMenuClick(View anchor, MediaContainer item) {
        // Ignores clicks while the fragment is not active.
        if (!isActive()) {
            return;
        }
        CollectionMenuDialog.show(getChildFragmentManager(), "TAG_MENU_DIALOG", AppViewUtils.getScreenBounds(anchor), item.getId());
    }

    @Override
    public void onCollectionClick(MediaContainer item, MediaItem5 previewItem) {
        if (!isActive()) {
            return;
        }
        if (previewItem != null) {
            // Remembered before the preview starts, so applyPendingOpen can open this collection
            // when request 10007 comes back with RESULT_OK.
            openAfterPreviewId = item.getId();
            MediaViewerActivity.createHelper(getContext())
                    .setContainerAndItem(item.getId(), previewItem.getId())
                    .startForResult(10007);
        } else {
            openCollection(item.getId());
        }
    }

    public abstract void openCollection(long collectionId);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled preview returns early and leaves openAfterPreviewId set.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 10007:
                applyPendingOpen();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
        TaskScheduler observer = TaskScheduler.getInstance();
        // Binds to this fragment so that each scheduler callback refreshes the spinner state.
        observer.bindListener(this, () -> updateRefreshing(observer));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mi_collections_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.collection_list);
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh_collections);
        // Must run after both views are found, because setupRecyclerView uses recyclerView and
        // refreshView.
        setupRecyclerView();
        return rootView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RenameCollectionEvent event) {
        openCollectionDetails(event.getCollection());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("createdCollectionId", createdCollectionId);
        outState.putLong("openAfterPreviewMiCollectionId", openAfterPreviewId);
        if (collectionsAdapter != null) {
            // Skipped before the first data load, since the adapter does not exist yet.
            outState.putParcelable("scrollPositions", collectionsAdapter.saveState());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering only while started keeps the @Subscribe handlers from running when the
        // fragment is stopped; onStop undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner starts on and stays until the scheduler callback reports that no type-13
        // task is active.
        refreshView.setRefreshing(true);
    }

    public final void applyPendingScroll() {
        // Runs only while the page is marked user-visible. A failed scroll, such as before data
        // loads, keeps the id for the next show.
        if (getUserVisibleHint() && createdCollectionId != Long.MIN_VALUE) {
            if (scrollToCollection(createdCollectionId)) {
                createdCollectionId = Long.MIN_VALUE;
            }
        }
    }

    /**
     * Whether the list starts with the protected collections header: only while a loaded
     * collection is protected.
     */
    public final boolean getListOptions() {
        // Returns false when there are no items or none of them is hidden.
        LongSparseArray<MediaContainer> items = getItems();
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.valueAt(i).isHidden()) {
                return true;
            }
        }
        return false;
    }

    public final void setupRecyclerView() {
        layoutManager = new CollectionsLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Pull-to-refresh gestures are routed to onPullToRefresh.
        refreshView.setRefreshCallback(this::onPullToRefresh);
        ScrollVisibilityListener.attach(this, recyclerView);
    }

    @Override
    public void onRouteActivated() {
        super.onRouteActivated();
        ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.collections())).send();
    }

    public final void openCollectionDialog(MediaContainer item) {
        // Guests get the login dialog instead of the delete dialog.
        if (UserState.getInstance().isGuest()) {
            LoginDialog.show(getFragmentManager());
            return;
        }
        ShareBuilder target = new ShareBuilder();
        // The delete dialog targets only this collection's id.
        target.setCollectionIds(item.getId());
        DeleteCollectionDialog.showForAction(getChildFragmentManager(), target);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeleteCollectionEvent event) {
        openCollectionDialog(event.getCollection());
    }

    public final void openCollectionDetails(MediaContainer item) {
        if (UserState.getInstance().isGuest()) {
            LoginDialog.show(getFragmentManager());
            return;
        }
        RenameCollectionDialog.show(getChildFragmentManager(), item.getId(), item.getName());
    }

    public final void applyPendingOpen() {
        if (openAfterPreviewId != Long.MIN_VALUE) {
            // Cleared after opening, so a second RESULT_OK does not open the collection again.
            openCollection(openAfterPreviewId);
            openAfterPreviewId = Long.MIN_VALUE;
        }
    }

    /**
     * Left empty; attaching and detaching the view needs no work here.
     */
    @Override
    public void onViewAttached(View view) {
    }

    @Override
    public void onViewDetached() {
    }
}
