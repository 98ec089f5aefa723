/*
 * Popup dialog that loads a list through a loader and lets the user select several entries. The
 * done button passes the chosen ids to AddToCollectionDialog, together with the actionBuilder
 * bundle from the dialog's arguments. Each load result is stored in result, stale selections are
 * pruned, and the list handle is refreshed. selectedIds is the shared state: the adapter reads it
 * through isSelected, and toggleSelection writes it. The selection survives recreation through the
 * saved instance state. Creating a new entry opens a child dialog keyed by a random requestId, and
 * the new entry's outcome is picked up from SharedValueBus after a later load.
 */
package unnamed;

import android.os.Bundle;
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
import java.util.Set;
import java.util.UUID;

public class MiDriveListDialog extends PopupDialogFragment implements LoaderManager.LoaderCallbacks<ItemCache> {
	private static final String BUNDLE_PERSISTENT_SELECTED_IDS = "selectedIds";

	public ListView listView;
	public GridLayoutHelper layoutHelper;
	public MiDriveListAdapter adapter;
	public View doneButton;
	/**
	 * Replaced in onViewCreated by the handle that attachLayoutBuilder returns; until then it
	 * holds the empty controller.
	 */
	public ListViewHandle<ItemCache> dataSubject = ListViewHandle.emptyController();
	public ItemCache result;
	public HashSet<Long> selectedIds = new HashSet<>();
	public String requestId;
	/**
	 * Ids read from saved state in onCreate; pruneSelection merges them into selectedIds on the
	 * first load and then clears them.
	 */
	public long[] restoredIds;

	/**
	 * Stores actionBuilder under the key that the done button later reads back with
	 * getBundleArgument.
	 */
	public static void showDialog(FragmentManager fm, Bundle actionBuilder) {
		Bundle args = new Bundle();
		args.putBundle("actionBuilder", actionBuilder);
		MiDriveListDialog mb = new MiDriveListDialog();
		mb.setArguments(args);
		mb.show(fm, null);
	}

	@Override
	public Loader<ItemCache> onCreateLoader(int id, Bundle args) {
		return new MiDriveListLoader(getActivity(), false);
	}

	@Override
	public void onLoadFinished(Loader<ItemCache> loader, ItemCache data) {
		// Restored ids are merged and filtered against the new data before it is pushed to the
		// list. The pending new-entry selection is applied last so this round's pruning cannot
		// remove it.
		result = data;
		pruneSelection(data.itemsById.keySet());
		dataSubject.addItem(data);
		dataSubject.clearHandler();
		requestMeasure();
		invalidateViews();
		applyPendingSelection();
	}

	/**
	 * Acts only when a create request is pending and its posted result is enabled. It then selects
	 * the id from getPositionUs and clears requestId so the result is applied once; otherwise it
	 * waits for a later load.
	 */
	public final void applyPendingSelection() {
		if (requestId != null) {
			PlaybackPosition requestCompleted = (PlaybackPosition) SharedValueBus.getInstance().get(requestId);
			if (requestCompleted != null && requestCompleted.isEnabled()) {
				selectedIds.add(requestCompleted.getPositionUs());
				invalidateViews();
				dataSubject.clearHandler();
				requestId = null;
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<ItemCache> loader) {

	}

	@Override
	public void refreshViews() {
		super.refreshViews();
		// Done is enabled only while at least one entry is selected.
		doneButton.setEnabled(selectedIds.size() != 0);
		// A null result counts as both empty and still loading.
		boolean empty = result == null || result.items.size() == 0;
		boolean hasMore = result == null || result.hasMore;
		// Overscroll is turned off only while more data is expected and no items have arrived yet.
		listView.setOverscroll(!hasMore || !empty, false);
		// While loading, the top offset is held or cleared at once. After loading, the offset
		// reset is deferred through scheduleScrollReset.
		if (hasMore) {
			applyScrollState(empty);
		} else {
			scheduleScrollReset();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDialogFlags(32);
		if (savedInstanceState != null) {
			restoredIds = savedInstanceState.getLongArray(BUNDLE_PERSISTENT_SELECTED_IDS);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(R.id.list);
		doneButton = view.findViewById(R.id.popup_mi_drive_list_done);
		View cancelButton = view.findViewById(R.id.popup_mi_drive_list_cancel);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks that arrive while the dialog is not resumed are ignored, as in the other
				// handlers here.
				if (!isResumed()) {
					return;
				}
				Bundle actionBuilder = getBundleArgument("actionBuilder");
				new AddToCollectionDialog(actionBuilder).setMiDriveIds(getSelectedIds()).start(getActivity());
				sendResult(6);
				dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isResumed()) {
					return;
				}
				dismiss();
			}
		});
		// The pull-to-refresh threshold t is also kept in scrollOffsetTop, which applyScrollState
		// uses as the top offset.
		final int t = view.getResources().getDimensionPixelOffset(R.dimen.pull_to_refresh_threshold);
		scrollOffsetTop = t;
		listView.setTouchListener(new ListView.TouchListener() {
			@Override
			public void onPressed(ListView listView) {
			}

			@Override
			public void onReleased(ListView listView) {
				// Releasing a pull at or beyond the threshold, meaning a scroll position of -t or
				// lower, calls finishType1(true).
				if (t <= -listView.getScrollPosition()) {
					TaskScheduler.getInstance().finishType1(true);
				}
				// A partial pull snaps to one of two positions. Pulling at least half the
				// threshold settles at -t; anything less goes back to 0. Example: t=100 and scroll
				// -60 give 120 ≥ 100, so the list settles at -100.
				if (listView.getStartOffset() != 0 && -listView.getScrollPosition() > 0 && -listView.getScrollPosition() < t) {
					listView.requestScrollTo(listView.getScrollPosition() * -2 >= t ? -t : 0, true);
				}
			}
		});
		adapter = new MiDriveListAdapter(this);
		layoutHelper = new GridLayoutHelper(adapter, new AddToMidriveItem(MiDriveListDialog.this));
		layoutHelper.e = Utilities.dpToPx(getResources(), 6.0f);
		PlaceholderDelegate placeholder = new PlaceholderDelegate(getResources(), 0, 0, 0);
		StatefulListAdapter statefulListAdapter = new StatefulListAdapter<>(getResources(), layoutHelper, placeholder);
		statefulListAdapter.setDataSource(new StatefulListAdapter.StreamDataSource<ItemCache, ItemCache>() {
			@Override
			public boolean isEmpty() {
				// Empty only after a result has loaded with zero items; a null result is not
				// treated as empty.
				return getResult(MiDriveListDialog.this) != null && getResult(MiDriveListDialog.this).items.size() == 0;
			}

			@Override
			public boolean isReady() {
				// Ready while nothing has loaded yet or the result reports more to come.
				return getResult(MiDriveListDialog.this) == null || getResult(MiDriveListDialog.this).hasMore;
			}

			@Override
			public boolean isValid() {
				return false;
			}

			@Override
			public boolean hasMore() {
				return false;
			}

			@Override
			public ItemCache mapItem(ItemCache data) {
				return data;
			}
		});
		statefulListAdapter.setPullToRefreshEnabled(true, false);
		// The returned handle replaces the empty controller, so later addItem and clearHandler
		// calls reach this list.
		dataSubject = listView.attachLayoutBuilder(statefulListAdapter);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.popup_mi_drive_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(R.id.loader_mi_drive_list, null, this);
	}

	public final void pruneSelection(Set<Long> ids) {
		// Saved ids are merged only once. The whole selection is then limited to ids present in
		// the new data, so entries that have disappeared are dropped.
		if (restoredIds != null) {
			for (long id : restoredIds) {
				selectedIds.add(id);
			}
			restoredIds = null;
		}

		if (selectedIds.size() > 0) {
			Iterator<Long> iter = selectedIds.iterator();
			while (iter.hasNext()) {
				Long id = iter.next();
				if (!ids.contains(id)) {
					// Removing through the iterator avoids a ConcurrentModificationException while
					// looping over the set.
					iter.remove();
					invalidateViews();
				}
			}
		}
	}

	public boolean isSelected(Long mitemId) {
		return selectedIds.contains(mitemId);
	}

	public void toggleSelection(MediaContainer vi) {
		if (!isResumed()) {
			return;
		}
		// add returns false for an id that is already selected, so a second tap deselects it; only
		// a new selection scrolls the list to the item.
		if (!selectedIds.add(vi.getId())) {
			selectedIds.remove(vi.getId());
		} else {
			listView.requestScrollToItem(adapter, vi, false);
		}
		invalidateViews();
		dataSubject.clearHandler();
	}

	public int scrollOffsetTop;
	public final Runnable scrollResetTask = new Runnable() {
		@Override
		public void run() {
			getListView(MiDriveListDialog.this).setStartOffset(0);
		}
	};

	public final void scheduleScrollReset() {
		listView.removeCallbacks(scrollResetTask);
		// Any pending reset is cancelled first, so only one runs: after 1500 ms, or at once when
		// shouldSkipAnimation() is true.
		if (!shouldSkipAnimation()) {
			listView.postDelayed(scrollResetTask, 1500);
		} else {
			listView.setStartOffset(0);
		}
	}

	public final void applyScrollState(boolean empty) {
		// Cancels any pending delayed reset so it cannot later undo the offset set here. An empty
		// list gets no offset and is scrolled to the top.
		listView.removeCallbacks(scrollResetTask);
		listView.setStartOffset(empty ? 0 : -scrollOffsetTop);
		if (empty) {
			listView.requestScrollTo(0, false);
		}
	}

	public long[] getSelectedIds() {
		// Never returns null; an empty selection gives an empty array, which is safe to save and
		// to pass on.
		if (selectedIds == null || selectedIds.size() == 0) {
			return new long[] {};
		}
		return Utilities.toLongArray(selectedIds);
	}

	public void openNewDialog() {
		if (!isResumed()) {
			return;
		}
		// Guests are sent to login instead. Other users get a fresh requestId, which
		// applyPendingSelection looks up after later loads.
		if (UserState.getInstance().isGuest()) {
			LoginDialog.show(getFragmentManager());
		} else {
			requestId = UUID.randomUUID().toString();
			CreateItemDialog.show(getChildFragmentManager(), requestId, false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		TaskScheduler.getInstance().finishType1(false);
	}

	@Override
	public void measureContent(View child, ViewGroup parent, int itemWidth, int maxHeight) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
		itemWidth -= lp.leftMargin + lp.rightMargin;
		maxHeight -= lp.topMargin + lp.bottomMargin;
		// itemCount ends as the number of loaded items, or -1 when nothing has loaded. With -1,
		// integer division still yields 3 columns and 1 row.
		int itemCount = result != null ? result.items.size() + 1 : 0;
		itemCount = itemCount - 1; // exclude add to MIDRIVE
		int maxGridSize = 6;
		int minGridSize = 3;
		// Columns grow by one for every three items, clamped to 3 to 6. Rows are clamped to 1 to
		// 3. Example: 10 items give 10/3+1 = 4 columns and 10/4+1 = 3 rows; 2 items give 3 columns
		// and 1 row.
		int gridSize = Math.max(minGridSize, Math.min(maxGridSize, itemCount / 3 + 1));
		int maxRows = 3;
		int rowCount = Math.max(1, Math.min(maxRows, itemCount / gridSize + 1));
		layoutHelper.d = gridSize;
		layoutHelper.f = Math.min(Utilities.dpToPx(child.getResources(), 126.0f), (itemWidth - layoutHelper.e * 2) / gridSize);
		layoutHelper.g = layoutHelper.f + Utilities.dpToPx(child.getResources(), 20.0f);
		ViewGroup.MarginLayoutParams listParams = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
		// Width and height come from the layout values just set plus the list's margins. Height is
		// capped at the available maxHeight; width is not capped.
		int childWidth = layoutHelper.d * layoutHelper.f + layoutHelper.e * 2 + listParams.leftMargin + listParams.rightMargin;
		int childHeight = rowCount * layoutHelper.g + layoutHelper.e * 2 + listParams.topMargin + listParams.bottomMargin;
		childHeight = Math.min(maxHeight, childHeight);
		child.measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved as a long array so that onCreate can read it back into restoredIds.
		outState.putLongArray(BUNDLE_PERSISTENT_SELECTED_IDS, getSelectedIds());
	}

	public static ListView getListView(MiDriveListDialog miDriveListDialog) {
		return miDriveListDialog.listView;
	}

	public static ItemCache getResult(MiDriveListDialog miDriveListDialog) {
		return miDriveListDialog.result;
	}
}
