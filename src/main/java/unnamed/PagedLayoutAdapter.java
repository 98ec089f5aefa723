/*
 * Feeds the items of a laid-out tree to the image preloader. Each layout change submits a new
 * preload task over all lanes, offset changes move the preload position, and each item's size and
 * its centre along the layout axis are handed to the preloader.
 */
package unnamed;

import com.brirotix.util.staticlayout.StaticLayoutManager;

/**
 * An ImagePreloader implementation backed by a StaticLayout.
 * Preloads the images of the layout's items lane by lane.
 */
public class PagedLayoutAdapter extends ImagePreloader<Lane.LaneItem>
        implements StaticLayoutManager.LayoutListener {

    public StyleProvider<Lane.LaneItem> styleProvider;
    public WindowSource indexSource;
    public int layoutMode = 0;

    public PagedLayoutAdapter(StyleProvider<Lane.LaneItem> provider, WindowSource windowSource) {
        styleProvider = provider;
        indexSource = windowSource;
    }

    @Override
    public ImageOrigin createRequest(Lane.LaneItem item) {
        return styleProvider.resolve(item);
    }

    @Override
    public void onLayoutChanged(final LayoutTree tree) {
        // Stored so that getItemOffset measures along the axis of the latest layout.
        layoutMode = tree.direction;

        ImagePreloader.PreloadTask<Lane.LaneItem> task = new ImagePreloader.PreloadTask<>(
            new ImagePreloader.PreloadIterator<Lane.LaneItem>() {
                // One LaneItem is refilled by every next call, so a returned item is valid only
                // until the following call.
                public final Lane.LaneItem item = new Lane.LaneItem();
                public int laneIdx = 0;
                public int itemIdx = 0;

                @Override
                public boolean hasNext() {
                    // Skips lanes whose items are used up, including empty ones. With item counts
                    // 2, 0, 1, once lane 0 is done, lane 1 is passed over and iteration resumes at
                    // lane 2, item 0.
                    while (laneIdx < tree.nodes.length &&
                            itemIdx >= tree.nodes[laneIdx].getItemCount()) {
                        laneIdx++;
                        itemIdx = 0;
                    }
                    return laneIdx < tree.nodes.length;
                }

                @Override
                public Lane.LaneItem next() {
                    tree.nodes[laneIdx].getItem(itemIdx++, item);

                    // Moves to the next lane right after taking a lane's last item, so the indices
                    // always point at the next item to return.
                    if (tree.nodes[laneIdx].getItemCount() <= itemIdx) {
                        laneIdx++;
                        itemIdx = 0;
                    }

                    return item;
                }

                @Override
                public void reset() {
                    laneIdx = 0;
                    itemIdx = 0;
                }

                @Override
                public int size() {
                    int total = 0;

                    for (Lane node : tree.nodes) {
                        total += node.getItemCount();
                    }

                    return total;
                }
            },
            indexSource.get()
        );

        submit(task);
    }

    @Override
    public void onOffsetChanged(int offset) {
        updatePosition(offset);
    }

    @Override
    public TargetSize getSize2(Lane.LaneItem val) {
        return new TargetSize(val.width(), val.height());
    }

    @Override
    public int getItemOffset(int idx, Lane.LaneItem item) {
        // Any direction other than 1 uses the left/right edges.
        if (layoutMode != 1) {
            // Uses the midpoint: with left 10 and right 30, the offset is 20.
            return (item.left + item.right) / 2;
        }

        return (item.top + item.bottom) / 2;
    }
}
