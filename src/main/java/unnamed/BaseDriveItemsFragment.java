/*
 * Base fragment for the drive item grid. It tracks which section sits under the scroll position so
 * the action bar can follow it, remembers which items are new and where they appear, switches the
 * placeholder texts and the offline bar, and feeds the focused range to the item animator. It also
 * starts drags and computes column and row placements for moved or rearranged items.
 * selectionTracker is created in onCreate and newItems is restored there. viewModel, dragHelper
 * and offlineBar are created in onViewCreated, so most methods need the view to exist first.
 * Long.MIN_VALUE marks "no id" in every id field.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.midrive.items.DragController;
import com.brirotix.ui.components.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public abstract class BaseDriveItemsFragment extends BaseMediaListFragment implements IntCallback {

	public long scrollTargetId = Long.MIN_VALUE;
	public long lastScrollTarget;
	/**
	 * The lock is set by scrollToSection. While it holds, onScrollChanged reports lastScrollTarget
	 * as the current section. It releases on the first scroll value that differs from
	 * targetScroll.
	 */
	public boolean scrollLocked = false;
	public int targetScroll = Integer.MIN_VALUE;
	public int offsetPx;
	public long focusedId = Long.MIN_VALUE;

	public long pendingFocusId = Long.MIN_VALUE;
	public int focusedIndex;
	/**
	 * focused index captured at the last layout pass.
	 */
	public int syncedIndex;

	public TextView placeholderTitle;
	public TextView placeholderDescription;
	public View placeholderView;
	public View offlineBar;

	public DriveGridModel viewModel;
	public SelectedStacksTracker<MediaItem5> selectionTracker;

	/**
	 * Maps an item id to whether it still counts as new: true when first seen as new, false once
	 * removeNewItemsBefore passes it. isNewItem checks only that the key is present, so false
	 * entries still count.
	 */
	public HashMap<Long, Boolean> newItems = new HashMap<>();
	/**
	 * Positions and items that are still new. removeNewItemsBefore and getFirstNewItem expect
	 * ascending order, which sortNewItems produces.
	 */
	public List<CheckResult<Integer, MediaItem5>> newItemsList = new ArrayList<>();

	public DriveItemsAdapter dragHelper;
	public DragController dragController;

	public long getScrollTargetId() {
		return scrollTargetId;
	}

	public int getNewItemCount() {
		return newItems.size();
	}

	public int getPendingNewItemCount() {
		return newItemsList.size();
	}

	public boolean isEmptyState() {
		// Empty state means the grid model is enabled and has no pending stack id.
		return viewModel.isEnabled() && viewModel.getPendingStackId() == Long.MIN_VALUE;
	}

	public boolean isOnlyFolderSelected() {
		// True only when data is loaded and the model's position is neither the data's revision
		// nor 0.
		return getData() != null && viewModel.getCurrentPosition() != getData().revision && viewModel.getCurrentPosition() != 0;
	}

	public void markItemsAsNew() {
		SectionList data = getData();
		if (data != null) {
			for (CollapsibleItemGroup stack : data.sections.values()) {
				for (MediaItem5 item : stack.getItems()) {
					// Only items flagged new in the drive are marked, and an existing false entry is
					// not reset to true.
					if (!item.isNew()) continue;

					if (!newItems.containsKey(item.getId()))
						newItems.put(item.getId(), true);
				}
			}
		}
	}

	/**
	 * Only items whose map entry is true are queued. Calling this twice for the same item queues
	 * it twice.
	 */
	public void addNewItem(int position, MediaItem5 item) {
		Boolean newItem = newItems.get(item.getId());
		if (newItem != null && newItem) {
			newItemsList.add(new CheckResult<>(position, item));
		}
	}

	/**
	 * Walks from the front and stops at the first entry at or after the position, so the list must
	 * be sorted. For example, with positions [2, 5, 9] and position 6, entries 2 and 5 are marked
	 * false and removed, and 9 stays.
	 */
	public void removeNewItemsBefore(int position) {
		Iterator<CheckResult<Integer, MediaItem5>> iterator = newItemsList.iterator();
		while (iterator.hasNext()) {
			CheckResult<Integer, MediaItem5> entry = iterator.next();
			if (entry.first >= position) break;

			newItems.put(entry.second.getId(), false);
			iterator.remove();
		}
	}

	@Override
	public boolean isHeaderEnabled() {
		return viewModel.isEnabled();
	}

	@Override
	public void onPlaceholderInflated(View view, int contentId) {
		super.onPlaceholderInflated(view, contentId);
		// Only the placeholder with content id 1024 supplies the drive title and description
		// views.
		if (contentId == 1024) {
			placeholderView = view;
			placeholderTitle = AppViewUtils.findChildView(view, R.id.placeholder_drive_title);
			placeholderDescription = AppViewUtils.findChildView(placeholderView, R.id.placeholder_drive_description);
		}
	}

	@Override
	public void onPrepareLoad() {
		// Guests are sent to login. Other users start selection and then open the
		// add-to-collection dialog for this drive.
		if (UserState.getInstance().isGuest()) {
			LoginDialog.show(getChildFragmentManager());
		} else {
			onSelectionStarted();

			new AddToCollectionDialog()
					.setDriveId(getDriveId())
					.setFromScreen(PageTarget.midrive())
					.show(this, false, null);
		}
	}

	@Override
	public void onLoadCompleted() {
		super.onLoadCompleted();
		// The grid model gets the new data first, then the selection tracker is given the loaded
		// sections.
		viewModel.setData(getData(), getOffsetPx());

		if (getData() != null)
			selectionTracker.setStacks(getData().sections.values());
	}

	@Override
	public void onDataChanged() {
		super.onDataChanged();
		// A pending focus is retried on every data change until its item shows up in the data.
		scrollToPendingItem();

		updateOfflineBarVisibility();
		updatePlaceholderText();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		selectionTracker = new SelectedStacksTracker<>(
				this::notifyDataChanged,
				MediaItem5.ID_FUNCTION,
				getSelection());

		// On recreation, the saved selection is restored and newItems is replaced by the saved
		// map.
		if (bundle != null) {
			selectionTracker.restoreState(bundle);
			newItems = (HashMap<Long, Boolean>) bundle.getSerializable(KEY_NEW_ITEMS);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		selectionTracker.saveState(outState);
		outState.putSerializable(KEY_NEW_ITEMS, newItems);
	}

	@Override
	public void onResultReceived(int what, Bundle data) {
		super.onResultReceived(what, data);
		// The id is only stored here. scrollToPendingItem uses it on the next data change.
		if (what == R.id.message_focus_media_item) {
			pendingFocusId = data.getLong(MSG_DATA_FOCUS_MEDIA_ITEM_ID);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		offlineBar = AppViewUtils.findChildView(view, R.id.mi_drive_items_offline_bar);
		dragHelper = new DriveItemsAdapter(this);
		// A 100 dp probe: onScrollChanged picks the section found at this distance below the
		// scroll offset.
		offsetPx = Utilities.dpToPx(view.getResources(), 100.0F);
		viewModel = new DriveGridModel(this, dragHelper);

		setDataSource(createDataObserver());

		// The column width and gap suppliers read the model, so viewModel has to be built before
		// these lines.
		dragHelper.setColumnWidthSupplier(viewModel::getColumnWidth);
		dragHelper.setGapSupplier(viewModel::getGap);

		// The animator asks isFocusedItem which holder is focused and lets adjustItemIndex remap
		// target positions.
		getListView().setItemAnimator(new DriveItemAnimator(viewModel)
				.setFocusPredicate(holder -> isFocusedItem(holder))
				.setPositionAdjuster((holder, targetPosition) -> adjustItemIndex(holder, targetPosition)));
		getListView().addLayoutListener(canvas -> syncGroupOffset(canvas));
		getListView().setClipChildren(false);
	}

	private boolean isFocusedItem(ListItemRecord holder) {
		return focusedId != Long.MIN_VALUE
				&& holder.getAdapter() == dragHelper
				&& ((MediaItem5)holder.getItemData()).getId() == focusedId;
	}

	private int adjustItemIndex(ListItemRecord holder, int targetPosition) {
		// A target equal to the change in focused index since the last layout is mapped to 0. For
		// example, focusedIndex 7 and syncedIndex 4 turn target 3 into 0, while other targets pass
		// through unchanged.
		return focusedId != Long.MIN_VALUE && targetPosition == (focusedIndex - syncedIndex) ? 0 : targetPosition;
	}

	private void syncGroupOffset(LayoutCanvas canvas) {
		// Runs on each layout pass, so adjustItemIndex measures against the index seen at the
		// latest layout.
		syncedIndex = focusedIndex;
	}

	@Override
	public void onScrollChanged(int offset, int extent, int range, boolean listOffset, int listRange) {
		super.onScrollChanged(offset, extent, range, listOffset, listRange);
		// The scroll is derived from the listener values. It is compared with targetScroll to
		// decide whether a locked section target still holds.
		int scroll = listRange + offset - range;
		if (scrollLocked && targetScroll != scroll)
			scrollLocked = false;

		targetScroll = scroll;
		// The action bar is refreshed only when the reported section id actually changes.
		long targetId = scrollLocked ? lastScrollTarget : viewModel.findSectionIdAt(offset + offsetPx);
		if (scrollTargetId != targetId) {
			scrollTargetId = targetId;
			updateActionBar();
		}
	}

	public DriveItemsAdapter getDragHelper() {
		return dragHelper;
	}

	public DriveGridModel getViewModel() {
		return viewModel;
	}

	public void setDragController(DragController controller) {
		dragController = controller;
	}

	public void updateSelection(Collection<MediaItem5> items, boolean selectAll) {
		if (!isActive())
			return;
		if (selectAll)
			selectItems(items, MediaItem5.ID_FUNCTION);
		else
			setSelectedItems(items, MediaItem5.ID_FUNCTION);
	}

	public boolean isSelected(long itemId) {
		return selectionTracker != null && selectionTracker.isSelected(itemId);
	}

	public final ScrollPositionHelper<SectionList> createDataObserver() {
		return new DriveDataObserverFactory(this).create();
	}

	public boolean canShowOfflineBar() {
		// All four must hold: active, isActivityAlive() false, root level, and no focused stack.
		return isActive() && !isActivityAlive() && isRootLevel() && focusedId == Long.MIN_VALUE;
	}

	public final void updatePlaceholderText() {
		if (placeholderTitle == null || placeholderDescription == null) return;

		// isActivityAlive() selects the offline texts. The cached variant applies when the
		// fragment is not empty.
		boolean isOffline = isActivityAlive();
		boolean isCached = !isEmpty();

		// Three outcomes: offline with data, offline without data, or the normal empty-content
		// text when isActivityAlive() is false.
		int placeholderTitleId = isOffline ?
				isCached ?
						R.string.placeholder_drive_content_title_offline_cached :
						R.string.placeholder_drive_content_title_offline :
				R.string.empty_title_drive_content;
		int placeholderDescriptionId = isOffline ?
				isCached ?
						R.string.placeholder_drive_content_description_offline_cached :
						R.string.placeholder_drive_content_description_offline :
				R.string.empty_description_drive_content;

		placeholderTitle.setTextResource(placeholderTitleId);
		placeholderDescription.setTextResource(placeholderDescriptionId);
	}

	public final void updateOfflineBarVisibility() {
		// offlineBar is set in onViewCreated, so this must not run before the view exists.
		boolean isVisible = isActivityAlive() && !isEditable();
		offlineBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public final void scrollToPendingItem() {
		if (pendingFocusId != Long.MIN_VALUE) {
			MediaItem5 item = getItemById(pendingFocusId);
			if (item != null) {
				getListView().requestScrollToItem(dragHelper, item, isResumed());
				// The pending id is cleared only after its item is found, so a missing item is
				// retried on later data changes.
				pendingFocusId = Long.MIN_VALUE;
			}
		}
	}

	public final int getOffsetPx() {
		// Computed from the current resources on each call (4 dp), and passed to the grid model as
		// its offset.
		return Utilities.dpToPx(getResources(), 4.0F);
	}

	public void setCurrentPosition(int position) {
		// Unchanged positions return early, which avoids a needless rebind and action bar refresh.
		if (viewModel.getCurrentPosition() == position) return;

		// Moving off the root position resets the scroll to the top. viewModel is updated before
		// the data is set again, so the rebind uses the new position.
		if (getData() != null && position != getData().revision) getListView().scrollTo(0, 0);

		viewModel.setCurrentPosition(position);
		addData(getData());
		updateActionBar();
	}

	public boolean isOfflineBarVisible() {
		return offlineBar.getVisibility() == View.VISIBLE;
	}

	public void startItemDrag(MediaItem5 mediaItem, int position, int columnCount, float x, float y) {
		View dragItemView = dragHelper.createItemView(dragController, position, columnCount, x, y);

		dragHelper.refreshItem(mediaItem);
		// A drag adds to the selection only in selection mode or text card mode. The start point
		// is the controller's recorded down position.
		boolean addToSelection = isSelectionMode() || isTextCardMode();
		dragController.beginDrag(new ItemDragHelper(this, dragController,
				dragItemView, mediaItem,
				addToSelection,
				(int) dragController.getDownX(), (int) dragController.getDownY()));
	}

	public void clearNewItems() {
		newItemsList.clear();
	}

	public void refreshItems() {
		// getFirstNewItem returns null when no new items are queued.
		getListView().requestScrollItemIntoView(dragHelper, getFirstNewItem(), true);
	}

	public boolean isNewItem(long itemId) {
		return newItems.containsKey(itemId);
	}

	@Override
	public void onValue(int value) {
		// Code 11 removes an empty header item, code 15 leaves section mode, and any other value
		// is ignored.
		if (value == 11) {
			removeEmptyHeader();
		} else if (value == 15) {
			setSectionMode(false);
		}
	}

	public final void removeEmptyHeader() {
		// Requires loaded data. It removes at most one item: the first negative-id item in the
		// first section that has one, then re-adds the data once and stops.
		for (CollapsibleItemGroup item : getData().sections.values()) {
			boolean removed = false;
			for (Iterator<MediaItem5> it = item.items.iterator(); it.hasNext(); ) {
				MediaItem5 entries = it.next();
				if (entries.getId() < 0) {
					it.remove();
					removed = true;
					break;
				}
			}
			if (removed) {
				addData(getData());
				break;
			}
		}
	}

	public void onRangeChanged(long focusedStackId, int rangeStart, int focusedVisibleStartIndex, int focusedVisibleEndIndex,
								  boolean isGroupExpanded, int firstVisiblePosition, int lastVisiblePosition, SectionList stacks) {
		// Focus fields are set before the data is set, so the item animator reads the new range.
		this.focusedId = focusedStackId;
		// focusedIndex is also read by adjustItemIndex and copied into syncedIndex on layout.
		this.focusedIndex = focusedVisibleStartIndex;

		viewModel.setFocusedRange(focusedStackId, rangeStart, focusedVisibleStartIndex, focusedVisibleEndIndex,
				isGroupExpanded, firstVisiblePosition, lastVisiblePosition);

		listData.addItemWithFlag(stacks, true);
	}

	public void onItemPositionChanged(int itemPosition) {
		// The list is notified only when the model reports that the position changed something.
		if (viewModel.updateItemPosition(itemPosition)) notifyDataChanged();
	}

	public void onItemTap(long itemId) {

	}

	public void onItemLongTap(long itemId) {

	}

	public void applyMoveLayout(final AddPageToDriveAction action) {
		final SectionList stacks = getData();
		if (stacks == null) return;

		LinkedHashMap<Long, CollapsibleItemGroup> groups = stacks.sections;
		Set<Long> itemIds = action.getNewPageItemIds();
		int maxItems = viewModel.getColumnCount();
		// occupiedRows holds the next free row per column. With 4 columns, an item at column 3 of
		// width 2 is clamped to width 1 and gets row 0, so column 3 becomes 1. A next item at
		// column 2 of width 2 spans columns 2 and 3, gets row max(0, 1) = 1, and both columns
		// become 2.
		int[] occupiedRows = new int[maxItems];
		for (final CollapsibleItemGroup stack : groups.values()) {
			for (final MediaItem5 item : stack.items) {
				// Only items listed as new page items in the action are placed, and they are
				// placed in section and item order.
				if (!itemIds.contains(item.getId())) continue;

				// calculate new place
				int startColumn = Math.max(0, Math.min(maxItems - 1, item.getDriveColumn()));
				// The start column is clamped into range, and the width is clamped to at least 1
				// and to the columns left after the start, so the item never overflows the grid.
				int width = Math.max(1, Math.min(maxItems - startColumn, item.getDriveWidth()));
				int endColumnExc = startColumn + width;
				int row = PrimitiveArrayUtils.max(occupiedRows, startColumn, endColumnExc);
				Arrays.fill(occupiedRows, startColumn, endColumnExc, row + 1);

				// Each placed item is added with -1 as its page id.
				action.addItem(item.getId(), -1, startColumn, row, width);
			}
		}
	}

	public void applyRearrangeLayout(final ActionBuilder action) {
		final SectionList stacks = getData();
		if (stacks == null) return;

		final LinkedHashMap<Long, CollapsibleItemGroup> groups = stacks.sections;
		final CollapsibleItemGroup group = groups.get(action.getStackId());
		if (group == null) return;

		// find row start to rearrange
		CollapsibleItemGroup rowStart = null;
		// rowStart becomes the last non-expanded group before the target group. If there is none,
		// nothing is rearranged.
		for (final CollapsibleItemGroup value : groups.values()) {
			if (NullSafe.equalsSafe(value.itemId, group.itemId)) break;
			if (!value.expanded)
				rowStart = value;
		}
		if (rowStart == null) return;

		int maxItems = viewModel.getColumnCount();
		int[] rows = new int[maxItems];
		ItemSelectionBundle layout = new ItemSelectionBundle().setMiDriveId(action.getDriveId());
		CollapsibleItemGroup[] rest = new CollapsibleItemGroup[]{ rowStart, group };
		// Two passes share one rows array: rowStart's items first, then the target group's items,
		// which therefore stack below them.
		for (int i = 0; i < 2; i++) {
			CollapsibleItemGroup rearrangingStack = rest[i];

			for (final MediaItem5 item : rearrangingStack.items) {
				// calculate new place
				int startColumn = Math.max(0, Math.min(maxItems - 1, item.getDriveColumn()));
				int width = Math.max(1, Math.min(maxItems - startColumn, item.getDriveWidth()));
				int endColumnExc = startColumn + width;
				int row = PrimitiveArrayUtils.max(rows, startColumn, endColumnExc);
				Arrays.fill(rows, startColumn, endColumnExc, row + 1);

				// Items of rowStart that already sit at their computed place are skipped. Every
				// item of the target group is always written.
				if (item.getDriveColumn() == startColumn &&
						item.getDriveWidth() == width &&
						item.getDrivePosition() == row &&
						rearrangingStack != group) {
					continue;
				}
				// Every written item is assigned to rowStart's group id.
				layout.addItem(item.getId(), rowStart.itemId, startColumn, row, width);
			}
		}
		// A request is sent only when at least one item was added.
		if (layout.getItemIds().length > 0) layout.subscribeAsync(getContext());
	}

	public void openItemAction(DrivePageItem pageItem) {
		// Ignored unless the fragment is active, in section mode and given an item. The sheet
		// opens with type 2.
		if (!isActive()) return;
		if (!isSectionMode()) return;
		if (pageItem == null) return;

		DriveItemSheet.show(getChildFragmentManager(),
				2, pageItem.getBuilder().getBundle());
	}

	public void scheduleScrollToPosition(long itemId, int rangePosition) {
		// The scroll itself is deferred through postOnMain.
		postOnMain(() -> scrollToPosition(itemId, rangePosition));
	}

	private void scrollToPosition(long itemId, int rangePosition) {
		// Needs at least two sections and a real id. A delete dialog then opens with the drive,
		// stack and position.
		if (getData() == null || getData().sections.size() <= 1) {
			return;
		}

		if (itemId == Long.MIN_VALUE) {
			return;
		}

		ActionBuilder itemBundle = new ActionBuilder()
				.setDriveId(getDriveId())
				.setStackId(itemId)
				.setPosition(rangePosition);
		DeleteDialog.show(getChildFragmentManager(), itemBundle.getExtras());
	}

	public void scheduleShowPlaylistDialog(long itemId, String title) {
		postOnMain(() -> showPlaylistDialog(itemId, title));
	}

	private void showPlaylistDialog(long itemId, String title) {
		// No id means no sheet. Otherwise a type 1 sheet opens with a page built from the title
		// and id.
		if (itemId == Long.MIN_VALUE) return;

		DrivePageBuilder coverItem = new DrivePageBuilder()
				.setTitle(title)
				.setPageId(itemId);

		DriveItemSheet.show(getChildFragmentManager(),
				1,
				coverItem.build());
	}

	public void scheduleShowMenuDialog(final Rect itemRect, final CollapsibleItemGroup stackData) {
		postOnMain(() -> showMenuDialog(stackData, itemRect));
	}

	private void showMenuDialog(CollapsibleItemGroup stack, Rect itemRect) {
		// The cover entry is offered only when the stack has a header.
		boolean showCoverEntry = stack.header != null;
		PageEditDialog.show(getChildFragmentManager(),
				"TAG_MENU_DIALOG",
				itemRect,
				getDriveId(),
				stack.itemId, stack.title, stack.count,
				showCoverEntry, stack.loaded);
	}

	public void scrollToSection(final CollapsibleItemGroup stack) {
		// Clamped to the scroll range. The lock and target are set before scrolling so any
		// onScrollChanged call it triggers keeps this section.
		int target = Math.min(getListView().getScrollRange(), viewModel.getSectionOffset(stack.count));
		lastScrollTarget = stack.itemId;
		targetScroll = target;
		scrollLocked = true;
		getListView().scrollToOffset(target, true);
	}

	public void onItemPressed(View view, MediaItem5 photoItem, boolean closeMode) {
		// The owning stack is looked up by the item's page id, and no drag is prepared if it is
		// absent.
		CollapsibleItemGroup ownerStack = getData().sections.get(photoItem.getDrivePageId());
		if (ownerStack != null)
			dragController.prepareDrag(new ItemPressHelper(this, view, ownerStack, photoItem, closeMode));
	}

	public final MediaItem5 getFirstNewItem() {
		// Returns the first queued item, or null when the list is empty.
		for (CheckResult<Integer, MediaItem5> item : newItemsList) {
			return item.second;
		}
		return null;
	}

	public void sortNewItems() {
		// Sorts by position in ascending order, the order removeNewItemsBefore relies on.
		Collections.sort(newItemsList, (o1, o2) -> o1.first.compareTo(o2.first));
	}

	public void updateLayout(boolean active, long columnWidth, int maxItems, int maxShots, int groupGap, boolean compactMode,
					  Long focusedStackId) {
		SectionList stacks = getData();
		boolean oldActive = viewModel.isEnabled();
		boolean newLayout = viewModel.configure(active, columnWidth, maxItems, stacks, maxShots, groupGap, compactMode, getOffsetPx());
		// The non-short-circuit |= makes sure setCompactMode is always called, even when configure
		// already reported a new layout.
		newLayout |= viewModel.setCompactMode(compactMode);

		boolean changed = dragHelper.setSelectedId(focusedStackId);

		// A new layout rebinds the data. A changed selected id only notifies. The action bar
		// updates only when enabled flips.
		if (newLayout) addData(stacks);
		if (changed) notifyDataChanged();

		if (oldActive != active) updateActionBar();
	}

	public void startDrag(View dragStartView, int viewWidth, View element, View itemsView) {
		dragController.beginDrag(new DragViewHelper(this, dragController,
				dragStartView,
				viewWidth,
				element, itemsView,
				(int) dragController.getDownX(), (int) dragController.getDownY()));
	}

	public void moveItem(long elementId, long targetId) {
		// The drag helper records the element and target ids, then the list redraws.
		dragHelper.updateFocusedId(elementId, targetId);
		notifyDataChanged();
	}

	public static final String KEY_NEW_ITEMS = "newItems";
	public static final String MSG_DATA_FOCUS_MEDIA_ITEM_ID = "FOCUS_MEDIA_ITEM_ID";
}
