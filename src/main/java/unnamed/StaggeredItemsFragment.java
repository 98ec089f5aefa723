/*
 * Shows media items in a staggered grid whose item sizes follow each item's width-to-height ratio,
 * and opens a tapped item on its own in the media viewer.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.mediaviewer.MediaViewerActivity;

public abstract class StaggeredItemsFragment extends HomeBaseFragment {
    /**
     * Opens the viewer on this one item only and waits for its result under request code 10007.
     */
    public void onItemClick(final MediaItem5 item) {
        MediaViewerActivity.createFragmentHelper(this).setSingleItem(item.getId()).startForResult(10007);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final StaggeredGridHelper helper = new StaggeredGridHelper(getSelectionHelper());
        helper.setMinSpanCount(4);
        final int margin = Utilities.dpToPx(view.getResources(), 4.0f);
        helper.setSizer(new StaggeredGridHelper.ItemSizer<MediaItem5>() {
            @Override
            public int getSize(LayoutCanvas canvas, MediaItem5 target, int position, int spanCount, int spanSize) {
                int width = target.getWidth();
                int height = target.getHeight();
                // Scales the span size less the margin by width over height, then adds the margin
                // back: spanSize 200, margin 8 and a 300x200 item give 192*300/200+8 = 296; a zero
                // or negative dimension falls back to spanSize.
                return width > 0 && height > 0 ? (spanSize - margin) * width / height + margin : spanSize;
            }

            @Override
            public int getCrossSize(LayoutCanvas canvas, MediaItem5 target, int position, int spanCount, int spanSize) {
                return 0;
            }

            @Override
            public int getSpan(LayoutCanvas canvas, MediaItem5 target, int position, int spanCount, int spanSize) {
                // Every item takes a single span.
                return 1;
            }
        });
        helper.setHeaderSpace(Utilities.dpToPx(view.getResources(), 2.0f));
        setDataSource(new ScrollPositionHelper<DateSelection>() {
            @Override
            public void onBind(LayoutCanvas canvas, DateSelection item) {
                // The helper built above lays out each date group's items.
                helper.onBind(canvas, item.items);
            }
        });
    }
}
