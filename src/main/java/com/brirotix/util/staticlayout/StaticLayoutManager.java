/*
 * Places RecyclerView children at fixed coordinates taken from a LayoutTree, which the resolver
 * builds for the padded content size on each layout pass. The tree's direction sets the one scroll
 * axis: 0 is vertical and 1 is horizontal. Each scroll call clamps and stores an offset, shifts
 * the attached children, recycles those now outside the view and calls layoutItems to add the ones
 * that have come into view. Listeners are told of each new tree and each applied offset.
 * layoutState is null until the first onLayoutChildren, so findItemAt, getScrollRange and the
 * layout helpers must run after it.
 */
package com.brirotix.util.staticlayout;

import android.graphics.Point;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.Lane;
import unnamed.LayoutTree;

public final class StaticLayoutManager extends RecyclerView.LayoutManager {

    public final LayoutTree.Resolver layoutFactory;
    /**
     * Filled by each Lane.getItem call in layoutItems, so its values hold only until the next
     * read.
     */
    public final Lane.LaneItem scratchItem = new Lane.LaneItem();
    /**
     * Null before the first layout pass, which the canScroll methods check for.
     */
    public LayoutTree layoutState;
    public List<LayoutListener> listeners = new ArrayList<>();
    public int offsetY;
    public int offsetX;

    public StaticLayoutManager(LayoutTree.Resolver resolver) {
        layoutFactory = resolver;
    }

    public void addListener(LayoutListener listener) {
        listeners.add(listener);
    }

    /**
     * Adds views only for visible items that are not yet attached. Item coordinates are in content
     * space, and adding padding minus the scroll offset maps them to view space: a top of 500 with
     * offsetY 300 and paddingTop 16 is drawn at 216. Each lane is walked from the index
     * firstIndexAt gives for the offset and stops at the first item that starts past the far edge,
     * so items in a lane are taken to be ordered along the scroll axis.
     */
    public final void layoutItems(RecyclerView.Recycler recycler) {
        boolean vertical = layoutState.direction == 0;

        int translationY = getPaddingTop() - offsetY;
        int translationX = getPaddingLeft() - offsetX;

        int absoluteOffset = vertical ? offsetY : offsetX;

        for (Lane lane : layoutState.nodes) {
            for (int i = lane.firstIndexAt(absoluteOffset); i < lane.getItemCount(); i++) {
                lane.getItem(i, scratchItem);
                int left = scratchItem.left + translationX;
                int top = scratchItem.top + translationY;

                // Stop at the first item past the visible area of this lane
                if (vertical) {
                    if (top > getHeight())
                        break;
                } else {
                    if (left > getWidth())
                        break;
                }

                // Skips positions already on screen, so a call after a scroll adds only the items
                // that have just become visible.
                if (findViewByPosition(scratchItem.position) == null) {
                    int bottom = top + scratchItem.height();
                    int right = left + scratchItem.width();

                    View view = recycler.getViewForPosition(scratchItem.position);
                    addView(view);
                    // Exact sizes from the tree; measureChild reads these params, so the child
                    // measures to its slot and not to its content.
                    view.getLayoutParams().width = scratchItem.width();
                    view.getLayoutParams().height = scratchItem.height();

                    this.measureChild(view, 0, 0);
                    this.layoutDecorated(view, left, top, right, bottom);
                }
            }
        }
    }

    /**
     * Returns the position of the first item, in lane order, whose rectangle strictly contains the
     * point, or null if none does; a point on an edge matches nothing. The point is compared with
     * raw item bounds, with no offset or padding applied. A separate LaneItem keeps scratchItem
     * untouched.
     */
    public Integer findItemAt(Point point) {
        Lane.LaneItem laneItem = new Lane.LaneItem();
        for (Lane lane : layoutState.nodes) {
            for (int i = 0; i < lane.getItemCount(); i++) {
                lane.getItem(i, laneItem);

                if (laneItem.left < point.x && point.x < laneItem.right) {
                    if (laneItem.top < point.y && point.y < laneItem.bottom) {
                        return laneItem.position;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public boolean canScrollHorizontally() {
        return layoutState != null && layoutState.direction == 1;
    }

    @Override
    public boolean canScrollVertically() {
        return layoutState != null && layoutState.direction == 0;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public int getScrollRange() {
        return layoutState.maxOffset - layoutState.minOffset;
    }

    /**
     * Recycles the children that lie wholly outside the view along the scroll axis; a child whose
     * bottom or right is exactly 0 counts as outside. Indices go downwards, so removing a child
     * does not shift those still to be checked.
     */
    public final void recycleInvisibleViews(RecyclerView.Recycler recycler) {
        int height = getHeight();
        int width = getWidth();
        boolean vertical = layoutState.direction == 0;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int top = child.getTop();
            int bottom = child.getBottom();
            int left = child.getLeft();
            int right = child.getRight();
            if (vertical ? (top > height || bottom <= 0) : (left > width || right <= 0)) {
                // Too high or too low, or too far left or right
                removeAndRecycleViewAt(i, recycler);
            }
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        recycler.setViewCacheSize(4);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        layoutState = layoutFactory.resolve(new LayoutTree.Range(width, height));
        for (LayoutListener listener : listeners) {
            listener.onLayoutChanged(layoutState);
        }
        // Scraps every view, so layoutItems rebuilds the whole visible set and the recycler can
        // hand back the scrapped views.
        detachAndScrapAttachedViews(recycler);
        layoutItems(recycler);

        // Remove cached views to keep only visible ones
        List<RecyclerView.ViewHolder> scrapList = recycler.getScrapList();
        // Always reads index 0 because recycleView takes that view out of the scrap list; the loop
        // ends once every view that layoutItems did not reuse has been recycled.
        while (scrapList.size() != 0) {
            recycler.recycleView(scrapList.get(0).itemView);
        }
    }

    /**
     * Clamps the new offset to the range from minOffset to maxOffset minus width, and returns only
     * the distance actually moved. For example, with maxOffset 2000, width 800, offsetX 1100 and
     * dx 300, the bound is 1200, so the offset becomes 1200 and the result is 100.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!canScrollHorizontally()) return 0;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();

        int max = layoutState.maxOffset;
        int min = layoutState.minOffset;
        int scrollSize = max - width;
        int old = offsetX;
        int newOffset = Math.max(min, Math.min(scrollSize, old + dx));
        int delta = newOffset - offsetX;
        offsetX += delta;

        // Children move against the offset; recycling runs first, so layoutItems then fills the
        // gaps that are left.
        offsetChildrenHorizontal(-delta);
        recycleInvisibleViews(recycler);
        layoutItems(recycler);
        for (LayoutListener listener : listeners) {
            listener.onOffsetChanged(offsetX);
        }
        return delta;
    }

    /**
     * Same clamping on height: with minOffset 0 and offsetY 50, a dy of -200 stops at 0 and
     * returns -50.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!canScrollVertically()) return 0;
        int height = getHeight() - getPaddingTop() - getPaddingBottom();

        int max = layoutState.maxOffset;
        int min = layoutState.minOffset;
        int scrollSize = max - height;

        int old = offsetY;
        int newOffset = Math.max(min, Math.min(scrollSize, old + dy));
        int delta = newOffset - offsetY;
        offsetY += delta;

        offsetChildrenVertical(-delta);
        recycleInvisibleViews(recycler);
        layoutItems(recycler);
        for (LayoutListener listener : listeners) {
            listener.onOffsetChanged(offsetY);
        }
        return delta;
    }

    /**
     * onOffsetChanged gets the offset for the scroll axis after every scroll call, even when the
     * clamped delta was 0.
     */
    public interface LayoutListener {
        void onLayoutChanged(LayoutTree tree);

        void onOffsetChanged(int offset);
    }
}
