package unnamed;

import android.graphics.Point;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Objects;

/**
 * One layout of a ListView: the rectangles (slots) that a layout builder places for its adapters
 * and data, in layout coordinates. The list keeps one canvas per layout pass and asks it which
 * slots cover the visible range, where an item is, and how long the content is.
 */
public class LayoutCanvas {

    /**
     * Size and orientation of the list, measured before the builder runs.
     */
    public final ListViewMetrics bounds = new ListViewMetrics();
    /**
     * Slots in the order they were placed.
     */
    public final ArrayList<ViewSlot> slots = new ArrayList<>();
    /**
     * Scroll positions where a fling may come to rest, keyed by position.
     */
    public final SparseIntArray flingStops = new SparseIntArray();
    /**
     * Room before position 0 and after the end that scrolling can reach.
     */
    public int headerSize;
    public int footerSize;
    /**
     * Where the next placement goes along the scroll axis; each placement moves it to its end.
     */
    public int cursor;
    /**
     * The farthest slot end along the scroll axis, or what the builder set with setContentSize.
     */
    public int contentEnd;
    /**
     * Extra length after the content that can be scrolled into view.
     */
    public int overscroll;

    /**
     * Places a slot for the adapter's data at the given rectangle. position orders the views in
     * drawing: higher positions draw on top.
     */
    public <H, D> ViewSlot<H, D> place(ListItemAdapter<H, D> adapter, D data, int left, int top, int right, int bottom, int position) {
        boolean horizontal = !bounds.vertical;
        ViewSlot<H, D> slot = ViewSlot.newInstance(adapter, data, horizontal, left, top, right, bottom, position, slots.size());
        slots.add(slot);
        cursor = Math.max(cursor, slot.endPosition);
        contentEnd = Math.max(contentEnd, slot.endPosition);
        return slot;
    }

    public void addSpacing(int spacing) {
        cursor += spacing;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public int getContentEnd() {
        return contentEnd;
    }

    /**
     * Sets where the content ends, for builders that know it beyond their last slot.
     */
    public void setContentSize(int contentEnd) {
        this.contentEnd = contentEnd;
    }

    public void setOverscroll(int overscroll) {
        this.overscroll = overscroll;
    }

    /**
     * End of what can be scrolled to: the content, then the overscroll.
     */
    public int getEnd() {
        return contentEnd + overscroll;
    }

    /**
     * The whole scrollable length: header, content with its overscroll, and footer.
     */
    public int getContentSize() {
        return headerSize + getEnd() + footerSize;
    }

    /**
     * The first scroll position, at the top of the header.
     */
    public int getStartPadding() {
        return -headerSize;
    }

    /**
     * Moves the slots placed from index from up to index to, exclusive, by dx and dy.
     */
    public void shiftItems(int dx, int dy, int from, int to) {
        boolean horizontal = !bounds.vertical;
        for (int i = from; i < to && i < slots.size(); i++) {
            ViewSlot slot = slots.get(i);
            slot.startX += dx;
            slot.endX += dx;
            slot.startY += dy;
            slot.endY += dy;
            slot.startPosition = horizontal ? slot.startX : slot.startY;
            slot.endPosition = horizontal ? slot.endX : slot.endY;
            contentEnd = Math.max(contentEnd, slot.endPosition);
        }
    }

    /**
     * The slot of this adapter that shows equal data, or null when the layout has none.
     */
    public ViewSlot findSlot(ListItemAdapter<?, ?> adapter, Object data) {
        for (ViewSlot slot : slots) {
            if (slot.adapter == adapter && Objects.equals(slot.data, data)) {
                return slot;
            }
        }
        return null;
    }

    /**
     * The data of the topmost slot at the point whose data is of the given class, or null.
     */
    public <D> D find(Class<D> clazz, Point point) {
        ViewSlot found = null;
        for (ViewSlot slot : slots) {
            boolean inside = point.x >= slot.startX && point.x < slot.endX && point.y >= slot.startY && point.y < slot.endY;
            if (inside && clazz.isInstance(slot.data) && (found == null || slot.position >= found.position)) {
                found = slot;
            }
        }
        return found != null ? clazz.cast(found.data) : null;
    }

    /**
     * Adds the slots that overlap the range [start, end) of the scroll axis, in placing order.
     */
    public void fillSlots(ArrayList<ViewSlot> out, int start, int end) {
        for (ViewSlot slot : slots) {
            if (slot.endPosition > start && slot.startPosition < end) {
                out.add(slot);
            }
        }
    }
}
