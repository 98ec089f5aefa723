package unnamed;

import java.util.Arrays;

/**
 * One lane of a resolved static layout (a column when it scrolls vertically, a row when it
 * scrolls horizontally): the rectangles of its items in the order they were added, which is
 * their order along the scroll axis.
 */
public final class Lane {

    /**
     * One item's adapter position and rectangle; filled by getItem so one instance can be reused.
     */
    public static final class LaneItem {
        public int position;
        public int left;
        public int top;
        public int right;
        public int bottom;

        public int width() {
            return right - left;
        }

        public int height() {
            return bottom - top;
        }
    }

    /**
     * Collects the items of one lane. endOffset is where the lane's last item ends along the
     * scroll axis; LayoutTree.Builder keeps it.
     */
    public static final class Builder {
        public int endOffset;
        public int count;
        public int[] values = new int[5 * 16];

        public void addRect(int position, int left, int top, int right, int bottom) {
            if (values.length < 5 * (count + 1)) {
                values = Arrays.copyOf(values, values.length * 2);
            }
            int i = 5 * count++;
            values[i] = position;
            values[i + 1] = left;
            values[i + 2] = top;
            values[i + 3] = right;
            values[i + 4] = bottom;
        }

        public Lane build() {
            return new Lane(Arrays.copyOf(values, 5 * count));
        }
    }

    public final int[] values;

    public Lane(int[] values) {
        this.values = values;
    }

    public int getItemCount() {
        return values.length / 5;
    }

    public void getItem(int index, LaneItem out) {
        int i = 5 * index;
        out.position = values[i];
        out.left = values[i + 1];
        out.top = values[i + 2];
        out.right = values[i + 3];
        out.bottom = values[i + 4];
    }

    /**
     * The first item that may reach past the offset along the scroll axis. The lane doesn't know
     * its axis, so an item counts when either far edge does; earlier items can't reach further.
     */
    public int firstIndexAt(int offset) {
        int count = getItemCount();
        for (int index = 0; index < count; index++) {
            int i = 5 * index;
            if (Math.max(values[i + 3], values[i + 4]) > offset) {
                return index;
            }
        }
        return count;
    }
}
