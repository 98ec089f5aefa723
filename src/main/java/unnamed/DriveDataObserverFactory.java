package unnamed;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the observer that lays a drive's items out for its fragment: the items of every section,
 * in order, in a grid of at least four columns.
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

        return new ScrollPositionHelper<SectionList>() {
            @Override
            public void onBind(LayoutCanvas canvas, SectionList sectionList) {
                List<MediaItem5> items = new ArrayList<>();
                for (ItemGroup2 section : sectionList.sections.values()) {
                    items.addAll(section.items);
                }
                // The grid starts below the text card the drive grid model reports.
                strategy.setTopOffset(fragment.getViewModel().itemPosition);
                strategy.onBind(canvas, items);
            }
        };
    }
}
