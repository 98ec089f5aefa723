package unnamed;

import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.ui.listview.ListView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public abstract class MediaStacksFragment extends TimelineFragment implements CellRenderer.Callback, ListView.PinchListener {

    /** Controller of the cover header shown above the items. */
    public StackCoverController foggyController;

    /** Whether the cover header shows above the items; a screen may turn it off. */
    public boolean headerEnabled = true;

    /** Whether the list shows its scrollbar; a screen may turn it off. */
    public boolean scrollbarEnabled = true;

    /** Tracks the selection state of the laid out items. */
    public SelectedStacksTracker<MediaItem5> selectionTracker;

    /**
     * Items - to - group references. Several items share one group, and an item belongs to
     * only one group.
     */
    public final HashMap<MediaItem5, DayGroup> itemGroups = new HashMap<MediaItem5, DayGroup>();

    /**
     * Month groups, keyed by the id of the first item of each group. Every month has no more
     * than one group.
     */
    public final LongSparseArray<DayGroup> groupsById = new LongSparseArray<DayGroup>();

    /** The group of the item closest to the viewport center; null while no item is laid out. */
    public DayGroup currentGroup;

    /**
     * The group a pinch zoomed into; the stacks show it as a timeline from its first item until a
     * pinch zooms out. Null while the stacks show whole.
     */
    public DayGroup zoomedGroup;

    /**
     * Creates the controller of the cover header.
     */
    public final void initStackController() {
        foggyController = new StackCoverController(new AdapterListener() {
            @Override
            public void onDismissed() {
                // clearData also stops the cover controller before the content is loaded again.
                MediaStacksFragment.this.clearData();

                MediaStacksFragment.this.onPullRefresh();
            }

            @Override
            public void onDataLoaded() {
                // Rebinding first lets the layout pick up the cover's current visibility before
                // relayout.
                DateSelection selection = MediaStacksFragment.this.getTimelineData();
                if (selection != null) {
                    MediaStacksFragment.this.setData2(selection);
                }

                MediaStacksFragment.this.notifyDataChanged();

                MediaStacksFragment.this.updateActionBar();
            }

            @Override
            public boolean isActive() {
                return MediaStacksFragment.this.isActive();
            }

            @Override
            public Fragment getFragment() {
                return MediaStacksFragment.this;
            }
        });
    }

    @Override
    public DayGroup findGroup(long id) {
        return groupsById.get(id);
    }

    /**
     * Marks the group of the item closest to the viewport center as the current one.
     */
    @Override
    public void onScrollIdle() {
        if (!isResumed() || isZooming()) {
            return;
        }

        // Center of the visible area inside the padding: height 1000, top padding 100, bottom 0
        // gives scroll position + 550.
        int viewportCenter
                = getListView().getScrollPosition()
                + (getListView().getHeight() + getListView().getPaddingTop() - getListView().getPaddingBottom()) / 2;

        MediaItem5 centralImageItem = null;
        int minDistance = Integer.MAX_VALUE;

        CellRenderer renderer = selectionHelper;
        for (ViewSlot slot : getListView().getLayout().slots) {
            if (slot.adapter == renderer) {
                // Zero when the center lies inside the slot, else the gap to its nearest edge:
                // slot 100..300 with center 350 gives 50.
                int distance = Math.max(slot.startY, viewportCenter) - Math.min(slot.endY, viewportCenter);
                if (distance < minDistance) {
                    centralImageItem = (MediaItem5) slot.data;

                    // An exact hit cannot be beaten, so the search stops before minDistance is
                    // updated.
                    if (distance == 0) {
                        break;
                    }

                    minDistance = distance;
                }
            }
        }

        // With no item slots laid out, the item is null and the lookup gives null, so the current
        // group is cleared.
        setCurrentGroup(itemGroups.get(centralImageItem));
    }

    public void setCurrentGroup(DayGroup group) {
        currentGroup = group;
    }

    /**
     * While zoomed into a group, scrolling keeps it current.
     */
    public boolean isZooming() {
        return zoomedGroup != null;
    }

    /**
     * Zooms into the group: the list scrolls to its first item.
     */
    public void onItemSelected(DayGroup group) {
        zoomedGroup = group;
        openGroup(group);
    }

    /**
     * Zooms out of the group: the stacks show whole again.
     */
    public void onItemDeselected(DayGroup group) {
        zoomedGroup = null;
    }

    /**
     * A pinch fires zoom calls for as long as it lasts, so each one only changes the zoom once.
     */
    @Override
    public void onZoomIn() {
        if (zoomedGroup == null && currentGroup != null) {
            onItemSelected(currentGroup);
        }
    }

    @Override
    public void onZoomOut() {
        if (zoomedGroup != null) {
            onItemDeselected(zoomedGroup);
        }
    }

    public void selectItem(MediaItem5 item) {
        // A visible list scrolls smoothly; a hidden one jumps.
        getListView().requestScrollItemIntoView(selectionHelper, item, isResumed());
    }

    public void setSelectable(boolean select) {
        selectionHelper.setSelectable(select);
    }

    /**
     * Creates the cover controller the first time the section becomes visible.
     */
    public void onUserVisibilityChanged(boolean v) {
        // The controller is created lazily, which is why every other use checks it for null.
        if (v && headerEnabled && foggyController == null) {
            initStackController();
        }
    }

    public void setHeaderEnabled(boolean enabled) {
        headerEnabled = enabled;
    }

    public void setScrollbarEnabled(boolean enabled) {
        scrollbarEnabled = enabled;
    }

    /**
     * In selection mode a tap toggles the item and redraws its cell; otherwise it does nothing
     * here.
     */
    @Override
    public void onItemClick(MediaItem5 item) {
        if (isResumed() && isSelectionMode() && isItemSelected(item.getId(), item)) {
            getListView().markItemsChanged(selectionHelper);
        }
    }

    /**
     * Stops the cover controller, if it was created.
     */
    public final void stopController() {
        if (foggyController != null) {
            foggyController.stop();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The controller is asked only when the base class did not consume the press.
        return super.onBackPressed()
                || (foggyController != null && foggyController.handleBackPressed());
    }

    @Override
    public void clearData() {
        super.clearData();

        stopController();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here because onBind, which runs after the view exists, passes the groups to it.
        selectionTracker = getSelectionTracker();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (foggyController != null) {
            foggyController.release();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        selectionHelper.setCallback(this);

        final int spacing = Utilities.dpToPx(getActivity(), 14.0F); // a spacing between items in dp

        final int itemsPerRow = 3;

        setDataSource(
                new ScrollPositionHelper<DateSelection>() {
                    @Override
                    public void onBind(LayoutCanvas slotFactory, DateSelection dateSelection) {
                        // Both maps are rebuilt on every bind, so they reflect only the latest
                        // layout and findGroup returns null for ids from an earlier one.
                        MediaStacksFragment.this.itemGroups.clear();
                        MediaStacksFragment.this.groupsById.clear();

                        // An empty selection adds no slots, leaves the maps empty and does not
                        // update the selection tracker.
                        if (dateSelection.items.size() == 0) {
                            return;
                        }

                        int topOffset = 0;

                        if (foggyController != null) {
                            int availableWidth = slotFactory.bounds.width;
                            // 16:6 aspect: a width of 1080 gives a cover height of 405.
                            int covHeight = (int) (availableWidth / (16.0 / 6.0));
                            // The cover slot is still added, with zero height, so it stays first
                            // in the layout.
                            if (MediaStacksFragment.this.isSelectionMode()
                                    || !foggyController.isVisible()) {
                                covHeight = 0;
                            }

                            slotFactory.place(foggyController, null, 0, 0, availableWidth, covHeight, 0);

                            topOffset += covHeight;
                        }

                        // Width 1080 with spacing 42 gives (1080 - 84) / 3 = 332 per column and
                        // 332 * 9 / 16 = 186 per row.
                        int resolution = (slotFactory.bounds.width - 2 * spacing) / itemsPerRow;
                        int itemHeight = resolution * 9 / 16;

                        // Gregorian calendar in the device time zone, so month boundaries follow
                        // local time.
                        Calendar calendar = Calendar.getInstance(Locale.US);
                        DayGroup currentGroup = null;
                        int col = 0;
                        int row = 0;
                        for (MediaItem5 item : dateSelection.items) {
                            // Unloaded items get no slot and no group, and they do not advance the
                            // column.
                            if (!item.isLoaded()) {
                                continue;
                            }

                            calendar.setTimeInMillis(item.getEncodedOn());
                            // Only consecutive items of one month share a group, so one group per
                            // month holds only when items arrive grouped by month.
                            if (
                                    currentGroup == null
                                            || currentGroup.calendar.get(Calendar.MONTH)
                                            != calendar.get(Calendar.MONTH)
                                            || currentGroup.calendar.get(Calendar.YEAR)
                                            != calendar.get(Calendar.YEAR)
                                    ) {
                                currentGroup = new DayGroup(calendar.getTimeInMillis());
                                // Groups are keyed by the id of their first item, which is what
                                // findGroup expects.
                                MediaStacksFragment.this.groupsById.put(item.getId(), currentGroup);
                            }
                            currentGroup.items.add(item);
                            MediaStacksFragment.this.itemGroups.put(item, currentGroup);

                            int x = spacing + col * resolution;
                            int y = spacing + row * itemHeight + topOffset;
                            slotFactory.place(MediaStacksFragment.this.selectionHelper, item, x, y, x + resolution, y + itemHeight, 0);

                            col++;
                            if (col >= itemsPerRow) {
                                row++;
                                col = 0;
                            }
                        }
                        slotFactory.addSpacing(spacing);

                        // Called only after all groups are built, so the tracker sees the full
                        // layout.
                        MediaStacksFragment.this.selectionTracker.setStacks(MediaStacksFragment.this.itemGroups.values());
                    }
                }
        );

        getListView().setPinchListener(this);
        getListView().setVerticalScrollBarEnabled(scrollbarEnabled);
    }

    @Override
    public void onGroupSelectionChanged(DayGroup dayGroup, boolean selected) {
        onSelectionBatchChanged(dayGroup.getItems(), selected);

        updateActionBar();
    }

    @Override
    public void openGroup(DayGroup dayGroup) {
        // Groups built in onBind always hold at least one item, so the first item exists.
        getListView().requestScrollToItemAt(selectionHelper, dayGroup.items.get(0), 0, false);
    }

    public int getListViewId() {
        return R.id.video_stacks_year_list;
    }
}
