package unnamed;

import android.content.res.Resources;

/**
 * Makes the observer that lays a drive's items out for its fragment: each section's head, then its
 * items in a grid of at least four columns.
 */
public final class DriveDataObserverFactory {

    public final BaseDriveItemsFragment fragment;

    public DriveDataObserverFactory(BaseDriveItemsFragment fragment) {
        this.fragment = fragment;
    }

    public ScrollPositionHelper<SectionList> create() {
        Resources resources = fragment.getResources();
        final GridLayoutStrategy<MediaItem5> strategy = new GridLayoutStrategy<>(fragment.getDragHelper());
        strategy.setMinSpan(4);
        strategy.setOffset(Utilities.dpToPx(resources, 6.0F));
        strategy.setColumnWidth(Utilities.dpToPx(resources, 80.0F));
        final DrivePageHeadAdapter heads = new DrivePageHeadAdapter(fragment);
        final int headHeight = Utilities.dpToPx(resources, 48.0F);
        final int coverHeight = Utilities.dpToPx(resources, 160.0F);

        return new ScrollPositionHelper<SectionList>() {
            @Override
            public void onBind(LayoutCanvas canvas, SectionList sectionList) {
                // The grid starts below the text card the drive grid model reports; each page's
                // items start on a row of their own, under the page's head (a band with its cover).
                int top = fragment.getViewModel().itemPosition;
                for (CollapsibleItemGroup section : sectionList.sections.values()) {
                    int height = section.header != null ? coverHeight : headHeight;
                    strategy.setTopOffset(top + height);
                    strategy.onBind(canvas, section.items);
                    canvas.place(heads, section, 0, top, canvas.bounds.width, top + height, 0);
                    top = canvas.getContentEnd();
                }
            }
        };
    }
}
