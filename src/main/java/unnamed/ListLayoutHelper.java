/*
 * Lays out a list of items along one axis of a LayoutCanvas, horizontally or vertically depending
 * on the canvas bounds. onBind walks the list and asks the sizer for each item's extent. It places
 * each item through the adapter, puts optional spacing adapters between items and, in vertical
 * mode only, an optional footer before the first item. Any leftover space is then handed out
 * according to gravity, and the total extent is written back as the content size. Saving and
 * restoring state is delegated entirely to the item adapter.
 */
package unnamed;

import android.os.Bundle;
import android.view.Gravity;

import java.util.List;
import java.util.ListIterator;

public class ListLayoutHelper<D> extends ScrollPositionHelper<List<D>> {
    /**
     * Renders each data item and also owns the saved state returned by onSave and consumed by
     * onRestore.
     */
    public final ListItemAdapter<?, D> adapter;
    /**
     * Passed unchanged to every place call.
     */
    public int flags = 0;
    public int gravity = Gravity.START;
    public int leadingPadding = 0;
    public int trailingPadding = 0;
    public int crossPadding = 0;
    /**
     * A negative value makes vertical items use trailingPadding as their side inset; zero or more
     * replaces that inset on both sides.
     */
    public int fixedSize = -1;
    public int itemSpacing = 0;

    // Drawn in the spacing between items.
    public ListItemAdapter<?, Void> header = null;

    // Drawn before the first item in vertical layouts.
    public ListItemAdapter<?, Void> footer = null;
    /**
     * Footer width: the footer is centered, so bounds width 400 with footerOffset 100 gives offset
     * 150, spanning 150 to 250. A negative value suppresses the footer.
     */
    public int footerOffset = 0;
    public int footerSize = 0;
    /**
     * Gap between the footer and the first item; one itemSpacing is added after it as well.
     */
    public int footerGap = 0;

    // Sizer of the current item, using the data object.
    public ItemSizer<D> sizer = (ItemSizer<D>) defaultSizer;

    // A helper class to measure the view.
    public interface ItemSizer<D> {
        int measureStart(LayoutCanvas canvas, D item, int position);
        int measureEnd(LayoutCanvas canvas, D item, int position);
    }

    /**
     * Fills the canvas along the layout axis: each vertical item is as tall as the bounds and each
     * horizontal item as wide.
     */
    public static final ItemSizer<Object> defaultSizer = new ItemSizer<Object>() {
        @Override
        public int measureStart(LayoutCanvas canvas, Object item, int position) {
            return canvas.bounds.height;
        }
        @Override
        public int measureEnd(LayoutCanvas canvas, Object item, int position) {
            return canvas.bounds.width;
        }
    };

    // Create a list layout with given adapter.
    public ListLayoutHelper(ListItemAdapter<?, D> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onRestore(Bundle savedState) {
        adapter.restoreState(savedState);
    }

    @Override
    public Bundle onSave() {
        return adapter.saveState();
    }

    @Override
    public void onBind(LayoutCanvas canvas, List<D> items) {
        // A null list places nothing and leaves the content size untouched.
        if (items == null) {
            return;
        }

        // Total padding.
        int totalPadding = leadingPadding + trailingPadding + crossPadding;

        // Left position, top position.
        int position = totalPadding;

        // Iterate through the list of elements.
        ListIterator<D> iterator = items.listIterator();
        // Layout starts past all three paddings, e.g. leading 10, trailing 8 and cross 4 start at
        // 22.
        if (!canvas.bounds.vertical) {
            for (boolean start = true; iterator.hasNext(); ) {
                if (start) {
                    start = false;// First one, don't emit spacing.
                } else {
                    // The separator is placed only when an adapter exists and the spacing is
                    // positive, but position advances by itemSpacing either way.
                    if (header != null && itemSpacing > 0) {
                        int top = trailingPadding;
                        int bottom = canvas.bounds.height - trailingPadding;
                        canvas.place(header, null, position, top, position + itemSpacing, bottom, flags);
                    }
                    position += itemSpacing;
                }
                int index = iterator.nextIndex();
                D e = iterator.next();
                // Width comes from measureEnd, and the height spans the bounds minus
                // trailingPadding at the top and bottom.
                int right = position + sizer.measureEnd(canvas, e, index);
                canvas.place(adapter, e, position, trailingPadding, right, canvas.bounds.height - trailingPadding, flags);
                position = right;
            }

            // Adjust the position.
            if (position < canvas.bounds.width) {
                // Centering shifts the items by half the leftover width: width 500 with position
                // 300 shifts them by 100.
                if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                    canvas.shiftItems((canvas.bounds.width - position) / 2, 0, 0, items.size());
                } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                    canvas.shiftItems(canvas.bounds.width - position, 0, 0, items.size());
                }
            }
        } else {
            for (boolean start = true; iterator.hasNext(); ) {
                // Only on the first item: the footer is placed when it has positive size and a
                // non-negative footerOffset, and the first item then follows after footerSize,
                // footerGap and one itemSpacing.
                if (start) {
                    // Draw the footer before content, if exists.
                    if (footer != null && footerSize > 0 && footerOffset >= 0) {
                        int offset = (int) ((canvas.bounds.width - footerOffset) / 2.);
                        canvas.place(footer, null, offset, position, canvas.bounds.width - offset,
                                position + footerSize, flags);
                        position += footerSize + footerGap;
                        if (header != null && itemSpacing > 0) {
                            int left = trailingPadding;
                            int right = canvas.bounds.width - trailingPadding;
                            canvas.place(header, null, left, position, right, position + itemSpacing, flags);
                        }
                        position += itemSpacing;
                    }
                    start = false;
                } else {
                    if (header != null && itemSpacing > 0) {
                        int left = trailingPadding;
                        int right = canvas.bounds.width - trailingPadding;
                        canvas.place(header, null, left, position, right, position + itemSpacing, flags);
                    }
                    position += itemSpacing;
                }
                int index = iterator.nextIndex();
                D e = iterator.next();
                // Height comes from measureStart, and the width spans the bounds minus the side
                // inset on each side.
                int bottom = position + sizer.measureStart(canvas, e, index);
                int left = fixedSize < 0 ? trailingPadding : fixedSize;
                int right = canvas.bounds.width - (fixedSize < 0 ? trailingPadding : fixedSize);
                canvas.place(adapter, e, left, position, right, bottom, flags);
                position = bottom;
            }

            // Adjust the position.
            if (position < canvas.bounds.height) {
                // Bottom gravity shifts the items by all the leftover height and center by half of
                // it; other gravities leave them in place.
                if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                    canvas.shiftItems(0, (canvas.bounds.height - position) / 2, 0, items.size());
                } else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                    canvas.shiftItems(0, canvas.bounds.height - position, 0, items.size());
                }
            }
        }

        // Compute content size and update the canvas.
        if (position != totalPadding) {
            // Adds the closing paddings: two horizontal items of 100 with spacing 6 from start 22
            // end at 228, giving a content size of 228 + 8 + 4 = 240. An empty list leaves
            // position at totalPadding, so the size is not set.
            canvas.setContentSize(position + trailingPadding + crossPadding);
        }
    }

    public void setSizer(ItemSizer<D> sizer) {
        // A null sizer restores the default full-extent sizer.
        this.sizer = sizer != null ? sizer : (ItemSizer<D>) defaultSizer;
    }

    // Set the adapter drawn in the spacing between items.
    public void setHeader(ListItemAdapter<?, Void> header) {
        this.header = header;
    }

    // Set the spacing between items.
    public void setItemSpacing(int spacing) {
        itemSpacing = spacing;
    }

    // Extra padding added at both ends of the content.
    public void setCrossPadding(int padding) {
        crossPadding = padding;
    }

    // Padding before the first item.
    public void setLeadingPadding(int padding) {
        leadingPadding = padding;
    }
}
