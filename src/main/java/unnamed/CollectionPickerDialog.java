/*
 * Shows a popup grid where the user picks collections and device folders, then starts an
 * add-to-collection action built from the "actionBuilder" bundle given to showPicker. A loader
 * delivers a MediaListState, and onLoadFinished stores it in loadResult, merges any selection
 * saved in instance state, and drops ids that are no longer present. The grid adapters read
 * selection back through isSelected and change it through toggleSelection. refreshViews and
 * measureContent size and scroll the list from the current loadResult, and
 * startRequest/onRequestResult let another screen create a collection that is then selected.
 * onViewCreated must run before the loader callbacks touch listView or dataStream.
 */
package unnamed;

import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.R;
import com.brirotix.ui.listview.ListView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.UUID;

public class CollectionPickerDialog extends PopupDialogFragment implements LoaderManager.LoaderCallbacks<MediaListState> {
    public ListView listView;
    public View doneButton;

    public int pullThreshold;
    public MediaListState loadResult;

    public GridSectionAdapter gridLayout;
    public PopupCollectionAdapter collectionsAdapter;
    public PopupCollectionAdapter deviceFoldersAdapter;

    /**
     * Ids restored from instance state; they wait here until the first load result arrives, are
     * merged into the live sets, then cleared so they apply only once.
     */
    public long[] savedCollectionIds;
    public long[] savedDeviceFolderIds;

    /**
     * Posted with a delay by scheduleScrollReset so the list start offset returns to 0 after
     * loading ends; removed again in updateScrollOffset and scheduleScrollReset so at most one
     * reset is pending.
     */
    public final Runnable scrollResetRunnable = new Runnable() {
        @Override
        public void run() {
            getListViewOf(CollectionPickerDialog.this).setStartOffset(0);
        }
    };

    /**
     * Starts as an empty controller, so calls made before onViewCreated replaces it with the
     * list's real handle have no list to act on.
     */
    public ListViewHandle<MediaListState> dataStream = ListViewHandle.emptyController();
    public HashSet<Long> selectedCollectionIds = new HashSet<>();
    public HashSet<Long> selectedDeviceFolderIds = new HashSet<>();

    /**
     * The static accessors give the anonymous listeners in onViewCreated access to the dialog's
     * members.
     */
    public static ListView getListViewOf(CollectionPickerDialog dialog) {
        return dialog.listView;
    }

    public static long[] getDeviceFolderIdsOf(CollectionPickerDialog dialog) {
        return dialog.getDeviceFolderIds();
    }

    public static long[] getCollectionIdsOf(CollectionPickerDialog dialog) {
        return dialog.getCollectionIds();
    }

    public static MediaListState getLoadResultOf(CollectionPickerDialog dialog) {
        return dialog.loadResult;
    }

    /**
     * The caller's action bundle is nested under "actionBuilder" and read back by the Done button
     * to build the add-to-collection request.
     */
    public static void showPicker(FragmentManager fragmentManager, Bundle actionBuilder) {
        Bundle args = new Bundle();
        args.putBundle("actionBuilder", actionBuilder);

        CollectionPickerDialog dialog = new CollectionPickerDialog();
        dialog.setArguments(args);
        dialog.show(fragmentManager, null);
    }

    @Override
    public void refreshViews() {
        super.refreshViews();

        // Done is enabled as soon as at least one collection or device folder is selected, in
        // either set.
        doneButton.setEnabled(selectedCollectionIds.size() != 0 || selectedDeviceFolderIds.size() != 0);

        // A missing result counts as both dirty and empty, so before the first load the list is
        // treated as loading with nothing to show.
        boolean loadResultIsDirty = loadResult == null || loadResult.isDirty;
        boolean isEmpty = loadResult == null || (loadResult.itemsById.size() == 0 && loadResult.pendingById.size() == 0);

        // Overscroll is turned off only while a load is pending and there is nothing to show.
        listView.setOverscroll(!(loadResultIsDirty && isEmpty), false);

        // While loading, the start offset is applied now; once the data is clean, the reset is
        // delayed so the loading header stays visible for a short time.
        if (loadResultIsDirty) {
            updateScrollOffset(isEmpty);
        } else {
            scheduleScrollReset();
        }
    }

    @Override
    public void measureContent(View view, ViewGroup root, int widthSize, int heightSize) {
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int desiredWidth = widthSize - margins.leftMargin - margins.rightMargin;
        int desiredHeight = heightSize - margins.topMargin - margins.bottomMargin;

        // The +1 and -1 cancel out, so itemCount is the number of collections plus pending
        // folders, or -1 with no result. With -1, widthToUse is max(3, min(6, 0 + 1)) = 3 and
        // heightToUse is 1.
        int itemCount = (loadResult != null ?
                loadResult.itemsById.size() + 1 + loadResult.pendingById.size() : 0) - 1;

        // Columns grow by one for every three items, from 3 to 6; rows fill to at most 3. For 10
        // items: min(6, 10/3 + 1) = 4 columns, and min(3, 10/4 + 1) = 3 rows.
        int widthToUse = Math.max(3, Math.min(6, itemCount / 3 + 1));
        int heightToUse = Math.max(1, Math.min(3, itemCount / widthToUse + 1));

        gridLayout.columnCount = widthToUse;
        // A cell is at most 126dp wide and otherwise shares the available width, minus padding on
        // both sides, between the columns; each cell is 20dp taller than it is wide.
        gridLayout.cellWidth = Math.min(
                Utilities.dpToPx(view.getResources(), 126.0F),
                (desiredWidth - gridLayout.padding * 2) / widthToUse);
        gridLayout.cellHeight = gridLayout.cellWidth + Utilities.dpToPx(view.getResources(), 20.0F);

        ViewGroup.MarginLayoutParams linearLayoutMargins = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();

        // The dialog width fits the grid exactly, but its height is capped by the space the parent
        // offers.
        int newMeasuredWidth = widthToUse * gridLayout.cellWidth + gridLayout.padding *
                2 + linearLayoutMargins.leftMargin + linearLayoutMargins.rightMargin;

        int newMeasuredHeight = Math.min(desiredHeight, heightToUse * gridLayout.cellHeight
                + gridLayout.padding * 2 + linearLayoutMargins.topMargin + linearLayoutMargins.bottomMargin);

        view.measure(View.MeasureSpec.makeMeasureSpec(newMeasuredWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(newMeasuredHeight, View.MeasureSpec.EXACTLY));
    }

    /**
     * Fires when the shared bus publishes a result; the value is looked up under the request id
     * saved by startRequest. The argument is removed only once the new collection is present in
     * the loaded data, so a result that arrives before the reload can still be applied by a later
     * call.
     */
    public final void onRequestResult(SharedValueBus eventBus) {
        RequestResult event = (RequestResult) eventBus.get(getStringArgument("requestId"));
        if (event != null && loadResult != null && loadResult.itemsById.get(event.getItemId()) != null) {
            getArguments().remove("requestId");
            selectedCollectionIds.add(event.getItemId());
            invalidateViews();
            listView.requestScrollToItem(gridLayout.leftCellRenderer, loadResult.itemsById.get(event.getItemId()), true);
        }
    }

    /**
     * Returns an empty array when nothing is selected; otherwise the order follows HashSet
     * iteration and is unspecified.
     */
    public final long[] getCollectionIds() {
        if (selectedCollectionIds == null || selectedCollectionIds.size() == 0) {
            return new long[0];
        }

        return Utilities.toLongArray(selectedCollectionIds);
    }

    public final long[] getDeviceFolderIds() {
        if (selectedDeviceFolderIds == null || selectedDeviceFolderIds.size() == 0) {
            return new long[0];
        }

        return Utilities.toLongArray(selectedDeviceFolderIds);
    }

    public ListView getListView() {
        return listView;
    }

    public final void scheduleScrollReset() {
        listView.removeCallbacks(scrollResetRunnable);
        // When animations are skipped, the offset is reset at once; otherwise the reset happens
        // after 1.5 seconds.
        if (!shouldSkipAnimation()) {
            listView.postDelayed(scrollResetRunnable, 1500L);
        } else {
            listView.setStartOffset(0);
        }
    }

    public boolean isSelected(MediaContainer item) {
        // Type 2 items are tracked as collections; every other type is checked against the
        // device-folder set.
        if (item.getType() == 2) {
            return selectedCollectionIds.contains(item.getId());
        } else {
            return selectedDeviceFolderIds.contains(item.getId());
        }
    }

    public void startRequest(String str) {
        // The request id is stored in the fragment arguments, which survive recreation, so
        // onRequestResult can still match the result after the dialog is rebuilt.
        if (!isResumed()) return;

        String requestId = UUID.randomUUID().toString();
        getArguments().putString("requestId", requestId);
        ChatNavigator.open(getContext(), requestId, str);
    }

    @Override
    public void onLoadFinished(Loader<MediaListState> loader, MediaListState data) {
        // loadResult is assigned before the restore steps, and the restore runs before the data
        // reaches the list, so rows are drawn with a selection that has already been pruned.
        this.loadResult = data;
        restoreCollectionSelection(data.itemsById);
        restoreDeviceFolderSelection(data.pendingById);
        dataStream.addItem(data);
        dataStream.clearHandler();

        // The grid size depends on the item count, so a new result needs a new measure as well as
        // a redraw.
        requestMeasure();
        invalidateViews();
    }

    @Override
    public void onLoaderReset(Loader<MediaListState> loader) {

    }

    public void toggleSelection(MediaContainer mediaItem) {
        if (!isResumed()) return;

        if (mediaItem.getType() == 2) {
            // HashSet.add returns false when the id is already present, so a second tap on an item
            // removes it. Only a newly selected item is scrolled into view.
            if (!selectedCollectionIds.add(mediaItem.getId())) {
                selectedCollectionIds.remove(mediaItem.getId());
            } else {
                listView.requestScrollToItem(collectionsAdapter, mediaItem, false);
            }
        } else {
            if (!selectedDeviceFolderIds.add(mediaItem.getId())) {
                selectedDeviceFolderIds.remove(mediaItem.getId());
            } else {
                listView.requestScrollToItem(deviceFoldersAdapter, mediaItem, false);
            }
        }
        invalidateViews();
        dataStream.clearHandler();
    }

    public final void updateScrollOffset(boolean isEmpty) {
        listView.removeCallbacks(scrollResetRunnable);
        // A non-empty list is offset by -pullThreshold so the loading header shows above the
        // content; an empty list has no offset and is scrolled back to the top.
        listView.setStartOffset(isEmpty ? 0 : -pullThreshold);

        if (isEmpty) {
            listView.requestScrollTo(0, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        getLoaderManager().initLoader(R.id.loader_mi_collections_list, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogFlags(32);

        // Selections saved in onSaveInstanceState are held until the loader delivers data they can
        // be checked against.
        if (savedInstanceState != null) {
            savedCollectionIds = savedInstanceState.getLongArray("selectedCollectionIds");
        }

        if (savedInstanceState != null) {
            savedDeviceFolderIds = savedInstanceState.getLongArray("selectedDeviceFolderIds");
        }

        // Subscribes onRequestResult to the shared value bus for this fragment.
        SharedValueBus.getInstance()
                .bindTo(this, this::onRequestResult);
    }

    @Override
    public Loader<MediaListState> onCreateLoader(int i, Bundle bundle) {
        return new DeviceFolderLoader(getActivity(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_collection_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with finishType6(true) in the release handler, which runs when the list is pulled
        // past the threshold.
        TaskScheduler.getInstance().finishType6(false);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Only the live sets are saved; ids still waiting in the saved arrays are not included.
        bundle.putLongArray("selectedCollectionIds", getCollectionIds());
        bundle.putLongArray("selectedDeviceFolderIds", getDeviceFolderIds());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = view.findViewById(R.id.list);
        doneButton = view.findViewById(R.id.popup_collection_list_done);
        View cancelButton = view.findViewById(R.id.popup_collection_list_cancel);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are ignored unless the fragment is resumed, so nothing starts while the
                // dialog is stopping or being restored.
                if (!isResumed()) return;

                new AddToCollectionBuilder(getBundleArgument("actionBuilder"))
                        .setCollectionIds(CollectionPickerDialog.getCollectionIdsOf(CollectionPickerDialog.this))
                        .setDeviceFolderIds(CollectionPickerDialog.getDeviceFolderIdsOf(CollectionPickerDialog.this))
                        .startAddToCollection(getActivity());
                // The result is sent before dismissing, while the fragment is still attached.
                sendResult(9);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isResumed()) return;

                dismiss();
            }
        });

        final int pullThreshold = view.getResources().getDimensionPixelOffset(R.dimen.pull_to_refresh_threshold);
        this.pullThreshold = pullThreshold;

        listView.setTouchListener(new ListView.TouchListener() {
            @Override
            public void onReleased(ListView listView) {
                // Scroll position is negative while the list is pulled down, so a pull of at least
                // pullThreshold pixels counts as a full pull.
                if (pullThreshold <= -listView.getScrollPosition()) {
                    TaskScheduler.getInstance().finishType6(true);
                }

                if (listView.getStartOffset() != 0) {
                    // While the loading header is shown, a partial pull snaps to the nearer end.
                    // With a threshold of 100, a release at -40 gives 80 < 100 and snaps to 0; a
                    // release at -60 gives 120 and snaps to -100.
                    if (-listView.getScrollPosition() > 0 && -listView.getScrollPosition() < pullThreshold) {
                        listView.requestScrollTo(listView.getScrollPosition() * -2 < pullThreshold ? 0 : -pullThreshold, true);
                    }
                }
            }

            @Override
            public void onPressed(ListView listView) {
            }
        });

        collectionsAdapter = new PopupCollectionAdapter(this);
        deviceFoldersAdapter = new PopupCollectionAdapter(this);

        // One grid holds the collection cells, the device-folder cells and an add-collection cell;
        // its padding is also used by measureContent.
        gridLayout = new GridSectionAdapter(
                collectionsAdapter,
                deviceFoldersAdapter,
                new AddCollectionRenderer(this)
                );
        gridLayout.padding = Utilities.dpToPx(getResources(), 6.0F);

        PlaceholderDelegate placeholderDelegate = new PlaceholderDelegate
                (getResources(), 0, 0, 0);

        StatefulListAdapter<MediaListState, MediaListState> adapter = new StatefulListAdapter(getResources(),
                gridLayout,
                placeholderDelegate);

        adapter.setDataSource(new StatefulListAdapter.StreamDataSource<MediaListState, MediaListState>() {
            @Override
            public boolean isReady() {
                // The list counts as loading until a result exists that is not dirty.
                return loadResult == null || loadResult.isDirty;
            }

            @Override
            public boolean isEmpty() {
                // The list counts as empty only after a result exists and both of its maps are
                // empty.
                return loadResult != null && loadResult.itemsById.size() == 0 && loadResult.pendingById.size() == 0;
            }

            @Override
            public boolean hasMore() {
                // The whole list arrives in a single result, so there is never a further page to
                // request.
                return false;
            }

            @Override
            public boolean isValid() {
                return false;
            }

            @Override
            public MediaListState mapItem(MediaListState mediaListState) {
                return mediaListState;
            }
        });

        adapter.setPullToRefreshEnabled(true, false);
        dataStream = listView.attachLayoutBuilder(adapter);
    }

    public final void restoreDeviceFolderSelection(LongSparseArray<MediaContainer> deviceFolders) {
        if (savedDeviceFolderIds != null) {
            for (long id : savedDeviceFolderIds) {
                selectedDeviceFolderIds.add(id);
            }
            savedDeviceFolderIds = null;
        }

        if (selectedDeviceFolderIds.size() > 0) {
            Iterator<Long> iterator = selectedDeviceFolderIds.iterator();

            while(iterator.hasNext()) {
                // Drops selected folder ids that no longer exist in the new data, removing them
                // through the iterator so the set can change during the loop.
                if (deviceFolders.get(iterator.next()) == null) {
                    iterator.remove();
                    invalidateViews();
                }
            }
        }
    }

    public final void restoreCollectionSelection(LongSparseArray<MediaContainer> collections) {
        if (savedCollectionIds != null) {
            for (long id : savedCollectionIds) {
                selectedCollectionIds.add(id);
            }

            savedCollectionIds = null;
        }

        if (selectedCollectionIds.size() > 0) {
            Iterator<Long> iterator = selectedCollectionIds.iterator();

            while(iterator.hasNext()) {
                // Same pruning as for device folders, checked against the loaded collections.
                if (collections.get(iterator.next()) == null) {
                    iterator.remove();
                    invalidateViews();
                }
            }
        }
    }
}
