package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 *  Handles calculation for scrollbar sizing. When smooth scrolling is requested, the sizes of the
 *  visible children are taken into account when calculating the scroll values.
 */

public class ScrollRangeCalculator {

    /**
     * @param state - RecyclerView.State
     * @param helper - OrientationHelper for the target
     * @param startChild - start item in boundaries
     * @param endChild - end item in boundaries
     * @param layoutManager - RecyclerView.LayoutManager
     * @param smooth - whether to compute in pixels from the visible children instead of in items
     * @return the scroll range
     */
    public static int calculateScrollExtent(RecyclerView.State state, OrientationHelper helper, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean smooth) {
        // All three methods return 0 with no laid-out children, no items or a missing boundary
        // view. They must agree on units: items when smooth is false, pixels when it is true.
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null || endChild == null)
            return 0;
        if (!smooth) {
            return state.getItemCount();
        } else {
            // Example: children at positions 5 to 9 spanning 500px give 100px per item, so 40
            // items give a range of 4000.
            int visibleItemsCount = Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
            float averageSize = (float) (helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild));
            float average = averageSize / (float) visibleItemsCount;
            return (int) (average * (float) state.getItemCount());
        }
    }

    /**
     * @param state - RecyclerView.State
     * @param helper - OrientationHelper for the target
     * @param startChild - start item in boundaries
     * @param endChild - end item in boundaries
     * @param layoutManager - RecyclerView.LayoutManager
     * @return offset for scrollbar position in scroll range
     */
    public static int calculateScrollOffset(RecyclerView.State state, OrientationHelper helper, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean smooth, boolean reverseLayout) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null || endChild == null)
            return 0;
        int start = Math.min(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
        int end = Math.max(layoutManager.getPosition(startChild), layoutManager.getPosition(endChild));
        // With reverseLayout the count is taken from the far end. 40 items with last visible
        // position 9 gives 30.
        int minPosition = reverseLayout ? Math.max(0, state.getItemCount() - end - 1) : Math.max(0, start);
        if (!smooth)
            return minPosition;
        int visibleItemsCount = Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
        float avgSize;
        {
            float cmp = (float) Math.abs(helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild));
            avgSize = cmp / (float) visibleItemsCount;
        }
        // How far the first child has scrolled past the start padding. It is 30 when the child
        // starts at -30 with zero padding.
        float offset = (float) (helper.getStartAfterPadding() - helper.getDecoratedStart(startChild));

        // Example: 30 + 5 * 100 = 530 for first position 5.
        return Math.round(offset + ((float) minPosition * avgSize));
    }

    /**
     * @param state - RecyclerView.State
     * @param helper - OrientationHelper for the target
     * @param startChild - start item in boundaries
     * @param endChild - end item in boundaries
     * @param layoutManager - RecyclerView.LayoutManager
     * @return extent of the scroll bar in scroll range
     */
    public static int calculateItemsBetween(RecyclerView.State state, OrientationHelper helper, View startChild, View endChild, RecyclerView.LayoutManager layoutManager, boolean smooth) {
        if (layoutManager.getChildCount() == 0 || state.getItemCount() == 0 || startChild == null || endChild == null)
            return 0;
        if (!smooth) {
            return Math.abs(layoutManager.getPosition(startChild) - layoutManager.getPosition(endChild)) + 1;
        } else {
            int itemsBetween = helper.getDecoratedEnd(endChild) - helper.getDecoratedStart(startChild);
            // The visible pixel span, capped at the space the list shows.
            return Math.min(helper.getTotalSpace(), itemsBetween);
        }
    }
}
