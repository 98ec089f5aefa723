package unnamed;

import java.util.Collection;

/**
 * The drive grid of a BaseDriveItemsFragment: its geometry for the list's width (at least four
 * columns of 80dp, 6dp apart, as DriveDataObserverFactory lays them out), the arrange mode shown
 * (the current position), the inset the text card takes above the items, where each page starts in
 * the laid-out list, the focused range, and the state of a drag: whether one runs, the stack it is
 * over, the dragged position, the drop point and whether the drop lands on the list.
 * Long.MIN_VALUE marks an unset id.
 */
public final class DriveGridModel {

    public final BaseDriveItemsFragment host;
    public final DriveItemsAdapter adapter;

    public SectionList data;
    public int offsetPx;
    public int currentPosition;
    public int itemPosition;

    public boolean enabled;
    public long pendingStackId = Long.MIN_VALUE;
    public int dragPosition;
    public int dropX;
    public int dropY;
    public boolean dropOnList;

    public long focusedStackId = Long.MIN_VALUE;
    public int rangeStart;
    public int focusedStart;
    public int focusedEnd;
    public boolean groupExpanded;
    public int firstVisiblePosition;
    public int lastVisiblePosition;

    public DriveGridModel(BaseDriveItemsFragment host, DriveItemsAdapter adapter) {
        this.host = host;
        this.adapter = adapter;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getPendingStackId() {
        return pendingStackId;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public void setData(SectionList data, int offsetPx) {
        this.data = data;
        this.offsetPx = offsetPx;
    }

    public int getGap() {
        return Utilities.dpToPx(host.getResources(), 6.0F);
    }

    public int getColumnCount() {
        return Math.max(4, host.getListView().getWidth() / Utilities.dpToPx(host.getResources(), 80.0F));
    }

    public int getColumnWidth() {
        return (host.getListView().getWidth() - 2 * getGap()) / getColumnCount();
    }

    /**
     * The text card's height above the grid. Returns whether it changed.
     */
    public boolean updateItemPosition(int height) {
        if (itemPosition == height) return false;
        itemPosition = height;
        return true;
    }

    public int getSectionTop(CollapsibleItemGroup section) {
        return getSectionTop(host.getListView().getLayout(), section);
    }

    /**
     * The top of the section's first item laid out in layout, or Integer.MIN_VALUE when none is.
     */
    public int getSectionTop(LayoutCanvas layout, CollapsibleItemGroup section) {
        if (layout == null) return Integer.MIN_VALUE;
        for (MediaItem5 item : section.items) {
            ViewSlot slot = layout.findSlot(adapter, item);
            if (slot != null) return slot.startY;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * The id of the last section that starts at or above y, or Long.MIN_VALUE.
     */
    public long findSectionIdAt(int y) {
        long id = Long.MIN_VALUE;
        if (data == null) return id;
        for (CollapsibleItemGroup section : data.sections.values()) {
            int top = getSectionTop(section);
            if (top == Integer.MIN_VALUE) continue;
            if (top > y) break;
            id = section.itemId;
        }
        return id;
    }

    /**
     * The scroll offset that shows the page numbered count at the top, offsetPx above it; 0 when no
     * such page is laid out.
     */
    public int getSectionOffset(int count) {
        if (data == null) return 0;
        for (CollapsibleItemGroup section : data.sections.values()) {
            int top = section.count == count ? getSectionTop(section) : Integer.MIN_VALUE;
            if (top != Integer.MIN_VALUE) return Math.max(0, top - offsetPx);
        }
        return 0;
    }

    public void setFocusedRange(long focusedStackId, int rangeStart, int focusedStart, int focusedEnd,
                                boolean groupExpanded, int firstVisiblePosition, int lastVisiblePosition) {
        this.focusedStackId = focusedStackId;
        this.rangeStart = rangeStart;
        this.focusedStart = focusedStart;
        this.focusedEnd = focusedEnd;
        this.groupExpanded = groupExpanded;
        this.firstVisiblePosition = firstVisiblePosition;
        this.lastVisiblePosition = lastVisiblePosition;
    }

    /**
     * Takes a drag's state. Returns true when the list must be laid out again: a drag started or
     * ended, or moved to another stack.
     */
    public boolean configure(boolean active, long stackId, int position, SectionList stacks, int x, int y,
                             boolean dropOnList, int offsetPx) {
        boolean changed = enabled != active || pendingStackId != stackId;
        enabled = active;
        pendingStackId = stackId;
        dragPosition = position;
        dropX = x;
        dropY = y;
        data = stacks;
        this.offsetPx = offsetPx;
        return changed;
    }

    public boolean isDropOnList() {
        return dropOnList;
    }

    /**
     * The dragged element's span in columns, which its drag passes as its position.
     */
    private int getDropSpan() {
        return Math.max(1, Math.min(getColumnCount(), dragPosition));
    }

    /**
     * The column the dragged element starts at, so that its span fits the row.
     */
    private int getDropColumn() {
        int cell = Math.max(1, getColumnWidth());
        return Math.max(0, Math.min(getColumnCount() - getDropSpan(), (dropX - getGap()) / cell));
    }

    /**
     * The top of the page under the drop point, 0 when there is none.
     */
    private int getDropPageTop(LayoutCanvas layout) {
        long pageId = findSectionIdAt(dropY);
        CollapsibleItemGroup page = data != null && pageId != Long.MIN_VALUE ? data.sections.get(pageId) : null;
        int top = page != null ? getSectionTop(layout, page) : Integer.MIN_VALUE;
        return top == Integer.MIN_VALUE ? 0 : top;
    }

    private int getDropRow(int pageTop) {
        return Math.max(0, (dropY - pageTop) / Math.max(1, getColumnWidth()));
    }

    /**
     * The drop cell's left in list content coordinates.
     */
    public int getOffsetX() {
        return getGap() + getDropColumn() * getColumnWidth();
    }

    /**
     * The drop cell's top in list content coordinates.
     */
    public int getOffsetY() {
        int pageTop = getDropPageTop(host.getListView().getLayout());
        return pageTop + getDropRow(pageTop) * getColumnWidth();
    }

    /**
     * The width an element spanning span columns takes in the grid.
     */
    public int getTargetWidth(int span) {
        return Math.max(1, Math.min(getColumnCount(), span)) * getColumnWidth();
    }

    /**
     * Places the dropped element of the given span in the page under the drop point (else the
     * first of sectionIds), at the drop cell's column and row within that page.
     */
    public void fillAction(LayoutCanvas layout, Collection<Long> sectionIds, int span, AddTextCardAction action) {
        long pageId = findSectionIdAt(dropY);
        if (pageId == Long.MIN_VALUE && !sectionIds.isEmpty()) pageId = sectionIds.iterator().next();
        dragPosition = span;
        int pageTop = getDropPageTop(layout);
        action.setPageId(pageId)
                .setColumn(getDropColumn())
                .setPosition(getDropRow(pageTop))
                .setWidth(getDropSpan());
    }

    /**
     * Whether the drop lands on the list's free space. Returns whether it changed.
     */
    public boolean setCompactMode(boolean dropOnList) {
        if (this.dropOnList == dropOnList) return false;
        this.dropOnList = dropOnList;
        return true;
    }
}
