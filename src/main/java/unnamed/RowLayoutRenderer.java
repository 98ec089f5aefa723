/*
 * Places groups on a LayoutCanvas as one strip along x. Each group gets an optional label, then
 * its items sized by computeWidth. The item equal to state.response gets an extra 2 gaps of width,
 * full height and a final place argument of 1. The total becomes the content size, and a strip
 * narrower than the canvas is centred.
 */
package unnamed;

import android.content.res.Resources;

public class RowLayoutRenderer extends ScrollPositionHelper<DataPair> {
    public final int headerHeight;
    public final int itemHeight;
    public final int padding;
    public final int gap;
    public final int minWidth;
    public final int maxWidth;

    public final MediaItemBinder rowRenderer;
    public final LabelCarouselBinder headerRenderer;

    public RowLayoutRenderer(Resources resources,
                             MediaItemBinder rowRenderer,
                             LabelCarouselBinder headerRenderer) {
        this.rowRenderer = rowRenderer;
        this.headerRenderer = headerRenderer;

        headerHeight = Utilities.dpToPx(resources, 56);
        itemHeight = Utilities.dpToPx(resources, 37);

        padding = Utilities.dpToPx(resources, 16);
        gap = Utilities.dpToPx(resources, 6);
        minWidth = Utilities.dpToPx(resources, 48);
        maxWidth = Utilities.dpToPx(resources, 400);
    }

    /**
     * Scales width by availableWidth / ratio, or by 1 when ratio is not positive, and clamps the
     * result to [minWidth, maxWidth]; a width of 0 or less takes the full availableWidth. With
     * availableWidth 100, width 3 and ratio 2 the result is 150, provided that lies within the
     * clamps.
     */
    public final int computeWidth(int availableWidth, int width, int ratio) {
        return width <= 0
                ? availableWidth
                : Math.min(maxWidth, Math.max(Math.round(width * (ratio > 0 ? (float) availableWidth / (float) ratio : 1f)), minWidth));
    }

    @Override
    public void onBind(LayoutCanvas canvas, DataPair state) {
        // The span passed to computeWidth as availableWidth is the canvas height minus both gaps.
        final int rowWidth = canvas.bounds.height - gap * 2;
        int x = 0;

        boolean firstLabel = true;
        for (MediaItemGroup group : state.request.getGroups()) {

            boolean showLabel = state.request.hasLabels();
            if (showLabel) {
                // The first label is narrower than the following ones
                int height = firstLabel ? itemHeight : headerHeight;
                canvas.place(headerRenderer, group.getLabel(), x - gap, 0, x + height + gap, canvas.bounds.height, 0);
                x = x + height;
                firstLabel = false;
            }

            for (TimelineEntry item : group.getItems()) {
                int width = computeWidth(rowWidth, item.getItemFlags(), item.getIndex());
                int edge = x + width;

                if (item.equals(state.response)) {
                    canvas.place(rowRenderer, item, x, 0, x + width + gap * 2, canvas.bounds.height, 1);
                    x += gap * 2;
                } else {
                    canvas.place(rowRenderer, item, x, gap, edge, canvas.bounds.height - gap, 0);
                }

                x += width;
            }
        }

        x += padding;
        canvas.setContentSize(x);

        // Centres a short strip: content 600 wide on a 1000-wide canvas shifts every slot by 200.
        if (x > 0 && x < canvas.bounds.width) {
            int scrollX = (canvas.bounds.width - x) / 2;
            canvas.shiftItems(scrollX, 0, 0, canvas.slots.size());
        }
    }
}
