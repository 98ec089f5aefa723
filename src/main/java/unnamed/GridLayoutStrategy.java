/*
 * Lays out items as equal-sized squares in a grid on a LayoutCanvas. The span count comes from
 * columnWidth, clamped between minSpan and maxSpan. Each square's side is the canvas width minus
 * both offsets, divided by that count. onBind places the items in order, then sets the content
 * size to the far edge of the last item plus offset.
 */
package unnamed;

public class GridLayoutStrategy<D> extends ScrollPositionHelper<Iterable<D>>
{
    public final ListItemAdapter<?, D> itemProvider;
    public int columnWidth = 0;
    public int minSpan = 2;
    public int maxSpan = Integer.MAX_VALUE;
    public int padding = 0;
    public int offset = 0;
    public int topOffset = 0;

    public GridLayoutStrategy(ListItemAdapter<?, D> itemProvider)
    {
        this.itemProvider = itemProvider;
    }

    public int layoutItem(LayoutCanvas canvas, int spanCount, int size, int i, D model)
    {
        // In vertical mode, i / spanCount picks the top slot and i % spanCount the left slot;
        // horizontal mode swaps them. Example: vertical, spanCount 3, i 5 gives left slot 2 and
        // top slot 1.
        int column = !canvas.bounds.vertical ? i % spanCount : i / spanCount;
        int row = !canvas.bounds.vertical ? i / spanCount : i % spanCount;

        int left = offset + row * size;
        int top = offset + topOffset + column * size;

        canvas.place(itemProvider, model, left, top, left + size, top + size, padding);

        // Returns the item's far edge along the scroll axis: the bottom when vertical, the right
        // otherwise.
        return (!canvas.bounds.vertical ? left + size : top + size);
    }

    public int computeItemSize(LayoutCanvas canvas, int items)
    {
        // Example: width 1000, offset 20 and 3 items give (1000 - 40) / 3 = 320.
        return (canvas.bounds.width - 2 * offset) / items;
    }

    public int computeColumnCount(LayoutCanvas canvas)
    {
        // A zero columnWidth imposes no width rule, so minSpan is used.
        if (columnWidth == 0)
        {
            return minSpan;
        }

        // Example: width 1000, columnWidth 300, minSpan 2 give max(2, min(maxSpan, 3)) = 3
        // columns.
        return Math.max(minSpan, Math.min(maxSpan, (int) ((float) canvas.bounds.width / columnWidth)));
    }

    @Override
    public void onBind(LayoutCanvas canvas, Iterable<D> items)
    {
        if (items == null)
        {
            return;
        }

        int spanCount = computeColumnCount(canvas);
        int itemSize = computeItemSize(canvas, spanCount);

        int i = 0;
        int maxSize = offset;
        for (D model : items)
        {
            maxSize = layoutItem(canvas, spanCount, itemSize, i++, model);
        }

        // An empty iterable leaves maxSize at offset, so the content size is not set.
        if (maxSize != offset)
        {
            canvas.setContentSize(maxSize + offset);
        }
    }

    public void setColumnWidth(int minFolderWidth)
    {
        this.columnWidth = minFolderWidth;
    }

    public void setOffset(int card_margin)
    {
        this.offset = card_margin;
    }

    public void setMinSpan(int minSpan)
    {
        this.minSpan = minSpan;
    }

    public void setTopOffset(int topOffset)
    {
        this.topOffset = topOffset;
    }
}
