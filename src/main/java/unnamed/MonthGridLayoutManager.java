package unnamed;

import java.util.List;

/**
 * Lays media items out on a list's canvas as a grid of square cells, row by row: as many columns
 * as cells of at least the minimum width fit across, never fewer than the minimum count, with the
 * padding around and between the cells. D is the data of the screen that binds the grid.
 */
public class MonthGridLayoutManager<D> {

    public final ListItemAdapter<?, MediaItem5> cellAdapter;
    public int minColumns = 1;
    public int minCellWidth;
    public int padding;

    public MonthGridLayoutManager(ListItemAdapter<?, MediaItem5> cellAdapter) {
        this.cellAdapter = cellAdapter;
    }

    public void setMinColumns(int minColumns) {
        this.minColumns = minColumns;
    }

    public void setMinCellWidth(int minCellWidth) {
        this.minCellWidth = minCellWidth;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    /**
     * For example, 1080px with 120px cells and 6px padding gives (1080 - 6) / 126 = 8 columns.
     */
    public final int getColumnCount(int width) {
        int fitting = (width - padding) / (minCellWidth + padding);
        return Math.max(minColumns, fitting);
    }

    /**
     * Places the items from the canvas's cursor on, and leaves the cursor after the last row and
     * its padding.
     */
    public void layoutItems(LayoutCanvas canvas, List<MediaItem5> items) {
        int width = canvas.bounds.width;
        int columns = getColumnCount(width);
        int cellSize = (width - padding * (columns + 1)) / columns;
        int top = canvas.getCursor() + padding;
        for (int i = 0; i < items.size(); i++) {
            int left = padding + (i % columns) * (cellSize + padding);
            int cellTop = top + (i / columns) * (cellSize + padding);
            canvas.place(cellAdapter, items.get(i), left, cellTop, left + cellSize, cellTop + cellSize, i);
        }
        canvas.addSpacing(padding);
    }
}
