/*
 * Drives image preloading for a ListView: it registers for scroll and layout events, submits a
 * preload task over the current slots after each layout, and moves the preload center as the list
 * scrolls. Slots supply the image request, the target size scaled by screen density, and their
 * position.
 */
package unnamed;

import com.brirotix.ui.listview.ListView;

public final class ListViewController extends ImagePreloader<ViewSlot>
        implements ListView.ScrollListener, ListView.LayoutListener {

    public final ListView listView;

    public final float density;

    /**
     * Twenty times the larger side of the view, so a 1080x1920 list preloads within 38400 units.
     */
    public static int getMaxExtent(ListView listView) {
        return 20 * Math.max(listView.getWidth(), listView.getHeight());
    }

    public ListViewController(ListView listView) {
        this.listView = listView;
        this.density = listView.getResources().getDisplayMetrics().density;

        listView.addScrollListener(this);
        listView.addLayoutListener(this);
    }

    @Override
    public void onLayoutChanged(final LayoutCanvas canvas) {
        // Reads canvas.slots live on each call; reset() rewinds to 0 so the task can walk the list
        // again.
        PreloadIterator<ViewSlot> pi = new PreloadIterator<ViewSlot>() {
            public int index = 0;

            @Override
            public ViewSlot next() {
                return canvas.slots.get(index++);
            }

            @Override
            public void reset() {
                this.index = 0;
            }

            @Override
            public boolean hasNext() {
                return index < canvas.slots.size();
            }

            @Override
            public int size() {
                return canvas.slots.size();
            }
        };

        int preloadSize = getMaxExtent(listView);
        PreloadTask<ViewSlot> task = new PreloadTask<>(pi, preloadSize);
        submit(task);
    }

    @Override
    public void onScrollUpdate(int first, int nr, int boundary, boolean finished, int scrollState) {
        // Centers on the middle visible item: first 10 with getSize() of 6 gives 13.
        this.updatePosition(first + listView.getSize() / 2);
    }

    @Override
    public void onVelocityChanged(float v) {
        // NOOP
    }

    @Override
    public ImageOrigin createRequest(ViewSlot item) {
        return item.getBitmap();
    }

    @Override
    public TargetSize getSize2(ViewSlot item) {
        // Target size comes from the slot scaled by the display density read once in the
        // constructor.
        return item.getTransformed(density);
    }

    @Override
    public int getItemOffset(int position, ViewSlot slot) {
        // Midpoint of the slot's span, for example start 100 and end 300 give 200.
        return (slot.startPosition + slot.endPosition) / 2;
    }
}
