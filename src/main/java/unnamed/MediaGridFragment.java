/*
 * Configures a staggered-grid helper for the fragment's canvas with a minimum of four spans and a
 * 200dp column width. It gives the helper a sizer that turns each item's width and height into a
 * line size, feeds it items from the shared data source, and makes the list horizontal.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

/**
 * A fragment that displays media items in a horizontal staggered grid.
 */
public class MediaGridFragment extends BaseGridFragment
{
    /**
     * Sets up the grid view for viewing media in the UI.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstance)
    {
        super.onViewCreated(view, savedInstance);
        StaggeredGridHelper<MediaItem5> helper = new StaggeredGridHelper<>(layoutCanvas);
        helper.setMinSpanCount(4);
        helper.setColumnWidth(Utilities.dpToPx(getResources(), 200F));
        // The gap, the density and the 48dp and 400dp bounds are computed once here and captured
        // by the sizer below.
        final int gap = Utilities.dpToPx(getResources(), 6F);
        final float density = getResources().getDisplayMetrics().density;
        final int minWidth = Utilities.dpToPx(getResources(), 48F);
        final int maxWidth = Utilities.dpToPx(getResources(), 400F);

        helper.setSizer(new StaggeredGridHelper.ItemSizer<MediaItem5>()
        {
            @Override
            public int getSize(LayoutCanvas canvas, MediaItem5 i, int obj, int cols, int mainAxis)
            {
                int width = i.getWidth();
                int h = i.getHeight();

                if (width > 0 && h > 0)
                {
                    // Scales the main axis, less the gap, by width over height. Example: mainAxis
                    // 206, gap 6, width 400, height 200 gives 200 × 400 / 200 = 400.
                    int rh = Math.round((float)(mainAxis - gap) * (float)width / (float)h);
                    int rhPx = Math.round((float)rh * density);
                    // Takes the smaller of rh and its density-scaled value, which is rh itself at
                    // a density of 1 or more. It then clamps that between the 48dp and 400dp
                    // bounds; at density 2 the bounds are 96 and 800, so 400 stays 400 and 406 is
                    // returned.
                    int holderHeight = Math.max(minWidth, Math.min(maxWidth, Math.min(rhPx, rh)));
                    return holderHeight + gap;
                }
                else
                {
                    // An item with a zero or negative dimension takes the whole main axis, with no
                    // gap added.
                    return mainAxis;
                }
            }

            @Override
            public int getSpan(LayoutCanvas canvas, MediaItem5 i, int obj, int cols, int mainAxis)
            {
                // Every item spans exactly one line.
                return 1;
            }

            @Override
            public int getCrossSize(LayoutCanvas canvas, MediaItem5 i, int obj, int cols, int mainAxis)
            {
                return 0;
            }
        });

        setDataSource(new ScrollPositionHelper<SharedData>()
        {
            @Override
            public void onBind(LayoutCanvas canvas, SharedData itemList)
            {
                // Items are bound only once the shared collection is present; a null list or
                // collection leaves the helper unchanged.
                if (itemList != null && itemList.collectionKey != null)
                {
                    helper.onBind(canvas, itemList.items);
                }
            }
        });

        // Scrolls along the horizontal axis, so the main axis passed to the sizer follows that
        // orientation.
        getListView().setHorizontal(true);
    }
}
