/*
 * Builds a LayoutTree by packing rectangles into lanes along the axis chosen by direction.
 * Builder.addRect drops empty rectangles and puts each remaining one into the first lane that ends
 * at or before its leading offset, or into a new lane. It also records the overall offset bounds.
 * build then freezes each lane into the tree's array.
 */
package unnamed;

/**
 * Represents layout information using node tree
 */
public final class LayoutTree {
    /**
     * Defines boundaries of a layout
     */
    public static final class Range {
        public final int start;
        public final int end;

        public Range(final int start, final int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * The resolver for the layout info.
     */
    public interface Resolver {
        /**
         * Resolves the layout tree by layout range.
         * @param range the range to try to resolve.
         * @return the resolved info
         */
        LayoutTree resolve(Range range);
    }

    public static final class Builder {
        public final int direction;
        public int maxOffset;
        public int minOffset;
        public int nodeCount;
        public Lane.Builder nodes[] = new Lane.Builder[16];

        public Builder(final int direction) {
            this.direction = direction;
        }

        /**
         * First fit, not best fit: lane order decides placement. A full array grows to twice plus
         * one, so 16 becomes 33.
         */
        public final Lane.Builder obtainNode(final int targetOffset) {
            int i;
            for (i = 0; i < nodeCount; i++) {
                // Reuse the first node that ends at or before the target offset
                if (nodes[i].endOffset <= targetOffset)
                    return nodes[i];
            }
            if (nodeCount >= nodes.length)
                nodes = java.util.Arrays.copyOf(nodes, nodes.length * 2 + 1);
            nodes[nodeCount] = new Lane.Builder();
            return nodes[nodeCount++];
        }

        public void addRect(final int position,
                            final int start,
                            final int end,
                            final int mess,
                            final int decay) {
            // Skipped when mess is not above start or decay is not above end.
            if (mess <= start || decay <= end)
                return;
            // Direction 0 uses end to decay, any other value uses start to mess. For example,
            // direction 0 with start 0, end 10, mess 50 and decay 40 gives s 10 and e 40, so any
            // lane ending at or before 10 can take it.
            int s = direction == 0 ? end : start;
            int e = direction == 0 ? decay : mess;
            final Lane.Builder node = obtainNode(s);
            node.addRect(position, start, end, mess, decay);
            node.endOffset = e;
            // Both bounds start at 0, so unless setOffsets seeds them first, minOffset never rises
            // above 0 and maxOffset never drops below 0.
            minOffset = Math.min(minOffset, s);
            maxOffset = Math.max(maxOffset, e);
        }

        public int getMinOffset() {
            return minOffset;
        }

        public int getMaxOffset() {
            return maxOffset;
        }

        public void setOffsets(final int min, final int max) {
            minOffset = min;
            maxOffset = max;
        }

        public LayoutTree build() {
            return new LayoutTree(this);
        }
    }

    public final Lane nodes[];
    public final int maxOffset;
    public final int minOffset;
    public final int direction;

    public LayoutTree(final Builder layout) {
        direction = layout.direction;
        minOffset = layout.minOffset;
        maxOffset = layout.maxOffset;
        // Only the first nodeCount lanes are built; spare array slots are dropped.
        nodes = new Lane[layout.nodeCount];
        for (int i = 0; i < nodes.length ; i++) {
            nodes[i] = layout.nodes[i].build();
        }
    }
}
