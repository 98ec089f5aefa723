package unnamed;

import android.content.res.Resources;

/**
 * Lays out the media viewer's carousel: one square thumbnail per item of the viewed list, as high
 * as the strip, side by side with a small gap, and the current item's frame over its thumbnail.
 */
public final class CarouselLayoutBuilder extends ScrollPositionHelper<DataPair> {
    public final MediaItemBinder itemBinder;
    public final CarouselItemAdapter frameAdapter;
    public final int spacing;

    public CarouselLayoutBuilder(Resources resources, MediaItemBinder itemBinder, CarouselItemAdapter frameAdapter) {
        this.itemBinder = itemBinder;
        this.frameAdapter = frameAdapter;
        this.spacing = Utilities.dpToPx(resources, 2);
    }

    @Override
    public void onBind(LayoutCanvas layout, DataPair data) {
        final int size = layout.bounds.height;
        int left = 0;
        int position = 0;
        for (MediaItemGroup group : data.request.groups) {
            for (TimelineEntry entry : group.items) {
                layout.place(itemBinder, entry, left, 0, left + size, size, position);
                if (entry == data.response) {
                    layout.place(frameAdapter, entry, left, 0, left + size, size, position);
                }
                left += size + spacing;
                position++;
            }
        }
        layout.setContentSize(Math.max(0, left - spacing));
    }
}
