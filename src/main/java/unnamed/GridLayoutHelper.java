package unnamed;

/**
 * Lays the drive list out as a grid: the "new" cell first, then one cell per drive, row by row.
 * The owner sets the column count (d), the padding around the grid (e), the cell width (f) and the
 * row height (g) before each layout.
 */
public final class GridLayoutHelper extends ScrollPositionHelper<ItemCache> {

    public final ListItemAdapter<?, MediaContainer> adapter;
    public final AddToMidriveItem addItem;

    public int d = 1;
    public int e;
    public int f;
    public int g;

    public GridLayoutHelper(ListItemAdapter<?, MediaContainer> adapter, AddToMidriveItem addItem) {
        this.adapter = adapter;
        this.addItem = addItem;
    }

    @Override
    public void onBind(LayoutCanvas canvas, ItemCache data) {
        canvas.place(addItem, null, left(0), top(0), left(0) + f, top(0) + g, 0);
        if (data == null || data.items == null) {
            return;
        }
        for (int i = 0; i < data.items.size(); i++) {
            int cell = i + 1;
            canvas.place(adapter, data.items.get(i), left(cell), top(cell), left(cell) + f, top(cell) + g, cell);
        }
    }

    public int left(int cell) {
        return e + (cell % d) * f;
    }

    public int top(int cell) {
        return e + (cell / d) * g;
    }
}
