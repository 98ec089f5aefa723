/*
 * Lays out list items in a staggered grid that scrolls vertically or horizontally. onBind runs
 * beginLayout, which works out the span count, the cell width and the starting column offsets. It
 * then calls placeItem for each item in order and ends with finishLayout, which sets the content
 * size from the longest column. columnHeights is the state these steps share. Item sizes and spans
 * come from a pluggable ItemSizer. Saving and restoring go to the adapter passed in.
 */
package unnamed;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

public class StaggeredGridHelper<D> extends ScrollPositionHelper<List<D>> {
    public final ListItemAdapter<?, D> stateHolder;
    /**
     * For each column, the next free offset along the scroll axis. It is reset by each
     * beginLayout.
     */
    public int[] columnHeights;
    /**
     * Size of one span across the scroll axis, recomputed by beginLayout.
     */
    public int cellWidth;
    public int columnWidth = 0;
    public int minSpanCount = 2;
    public int maxSpanCount = Integer.MAX_VALUE;
    public int spanCount;
    public int layoutState = 0;
    public int margin = 0;
    public int gap = 0;
    public int headerSpace = 0;
    public int topPadding = 0;
    public int bottomPadding = 0;

    public int endPadding = 0;
    public int startPadding = 0;

    public void setSizer(ItemSizer<D> sizer) {
        // Passing null puts back the default square, single-span sizer.
        this.sizer = sizer == null ? (ItemSizer<D>) DEFAULT_SIZER : sizer;
    }

    public ItemSizer<D> sizer = (ItemSizer<D>) DEFAULT_SIZER;

    public interface ItemSizer<D> {
        int getSize(LayoutCanvas lc, D item, int pos, int columnId, int columnWidth);

        int getSpan(LayoutCanvas lc, D item, int pos, int columnId, int columnWidth);

        int getCrossSize(LayoutCanvas lc, D item, int pos, int columnId, int columnWidth);
    }

    public static final ItemSizer<Object> DEFAULT_SIZER = new ItemSizer<Object>() {
        @Override
        public int getSize(LayoutCanvas lc, Object item, int pos, int columnId, int columnWidth) {
            return columnWidth;
        }

        @Override
        public int getSpan(LayoutCanvas lc, Object item, int pos, int columnId, int columnWidth) {
            return 1;
        }

        @Override
        public int getCrossSize(LayoutCanvas lc, Object item, int pos, int columnId, int columnWidth) {
            return columnWidth;
        }
    };

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setHeaderSpace(int headerSpace) {
        this.headerSpace = headerSpace;
    }

    public void setMinSpanCount(int minSpanCount) {
        this.minSpanCount = minSpanCount;
    }

    public StaggeredGridHelper(ListItemAdapter<?, D> stateHolder) {
        this.stateHolder = stateHolder;
    }

    @Override
    public void onRestore(Bundle outState) {
        stateHolder.restoreState(outState);
    }

    @Override
    public Bundle onSave() {
        return stateHolder.saveState();
    }

    @Override
    public void onBind(LayoutCanvas lc, List<D> items) {
        // The layout restarts from offset 0 on every bind, so earlier placements are discarded.
        beginLayout(lc, 0);
        if (items != null && items.size() > 0) {
            for (ListIterator<D> it = items.listIterator(); it.hasNext(); ) {
                placeItem(lc, it.nextIndex(), it.next());
            }
        }
        finishLayout(lc);
    }

    public void placeItem(LayoutCanvas lc, int pos, D item) {
        // place the item into the shortest column
        int columnId = 0;
        // The first shortest column wins ties. With heights [40, 40, 60] the item goes to column
        // 0.
        for (int i = 1; i < spanCount; i++) {
            if (columnHeights[i] < columnHeights[columnId]) {
                columnId = i;
            }
        }
        final int span = sizer.getSpan(lc, item, pos, columnId, cellWidth);
        int start = columnHeights[columnId];
        // A spanning item starts below the tallest column it covers. The span is cut off at the
        // last column. With heights [100, 40, 60] and span 2, column 1 is chosen and start is
        // max(40, 60) = 60.
        for (int i = columnId + 1, end = Math.min(spanCount, columnId + span); i < end; i++) {
            start = Math.max(start, columnHeights[i]);
        }
        final int left, top, width, height, advance;
        // In horizontal scrolling, columns are rows. The cross position comes from the column
        // index, and getSize gets the item's height in place of a column width.
        if (!lc.bounds.vertical) {
            left = start;
            top = headerSpace + topPadding + margin + (gap + cellWidth) * columnId;
            height = span * cellWidth;
            width = sizer.getSize(lc, item, pos, columnId, height);
            advance = width;
        } else {
            left = headerSpace + startPadding + margin + (gap + cellWidth) * columnId;
            top = start;
            width = span * cellWidth;
            height = sizer.getCrossSize(lc, item, pos, columnId, width);
            advance = height;
        }
        lc.place(stateHolder, item, left, top, left + width, top + height, layoutState);
        // A spanning item raises every column it covers to its trailing edge plus the gap, so
        // columns that were shorter become level.
        if (span > 1) {
            int cross = start + advance + gap;
            for (int i = columnId, end = Math.min(spanCount, columnId + span); i < end; i++) {
                if (columnHeights[i] < cross) {
                    columnHeights[i] = cross;
                }
            }
        } else {
            columnHeights[columnId] = columnHeights[columnId] + advance + gap;
        }
    }

    public final int computeSpanCount(LayoutCanvas lc) {
        if (columnWidth != 0) {
            int maxWidth = lc.bounds.primarySize;
            // Example: primarySize 1080 and columnWidth 300 give 3.6, which truncates to 3. The
            // result is then held between minSpanCount and maxSpanCount.
            return Math.max(minSpanCount, Math.min(maxSpanCount, (int) ((float) maxWidth / columnWidth)));
        }
        return minSpanCount;
    }

    public void beginLayout(LayoutCanvas lc, int initialOffset) {

        int paddings = !lc.bounds.vertical
                ? topPadding + bottomPadding
                : startPadding + endPadding;

        spanCount = computeSpanCount(lc);
        // spanCount must be positive here. Example: primarySize 1080, margin 20, three spans and
        // no gap, header space or paddings give (1080 - 40) / 3 = 346.
        cellWidth = (lc.bounds.primarySize - (margin * 2 + headerSpace * 2 + (spanCount - 1) * gap + paddings)) / spanCount;
        // The array is kept when the span count is unchanged. Every entry is refilled below in
        // either case.
        if (columnHeights == null || columnHeights.length != spanCount) {
            columnHeights = new int[spanCount];
        }

        Arrays.fill(columnHeights, initialOffset + headerSpace + (!lc.bounds.vertical ? startPadding : topPadding));
    }

    public void finishLayout(LayoutCanvas lc) {
        int leadingPadding = !lc.bounds.vertical ? startPadding : topPadding;
        int trailingPadding = !lc.bounds.vertical ? endPadding : bottomPadding;
        int currentOffset = headerSpace;
        for (int i = 0; i < spanCount; i++) {
            if (columnHeights[i] > currentOffset) {
                currentOffset = columnHeights[i];
            }
        }
        // The content size is left untouched when the tallest column still sits at the leading
        // offset, for example with an empty list and no header space or leading padding.
        if (currentOffset != leadingPadding + headerSpace) {
            lc.setContentSize(currentOffset + headerSpace + trailingPadding);
        }
    }

}
