/*
 * Lays out collections in a staggered grid and opens a collection's screen when one is chosen by
 * id. A StaggeredGridHelper is set up with 300dp columns, at least two spans, a 20dp margin and a
 * sizer that gives items a 1.5:1 shape. The layout helper passes the state's ordered items to it.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

public final class MediaGridFragment2 extends CollectionsListFragment {


    @Override
    public void openCollectionById(long collectionId) {
        navigateTo(MenuFactory.collection.forId(collectionId));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final StaggeredGridHelper<MediaContainer> helper = new StaggeredGridHelper<>(getPresenter());
        helper.setColumnWidth(Utilities.dpToPx(getResources(), 300.0F));
        helper.setMinSpanCount(2);
        helper.setMargin(Utilities.dpToPx(getResources(), 20.0F));
        helper.setSizer(new StaggeredGridHelper.ItemSizer<MediaContainer>() {


            @Override
            public int getSize(LayoutCanvas lc, MediaContainer item, int pos, int columnId, int columnWidth) {
                // In horizontal layouts placeItem passes the item's height as columnWidth.
                // Example: secondarySize 1000 and columnWidth 200 give 1000 / 300 = 3.33, which
                // rounds to 3, so each item is 333 wide.
                final int totalSize = lc.bounds.secondarySize;
                // The floor of 1 keeps the division valid when the column is large compared with
                // the space.
                final int count = Math.max(1, Math.round((float) totalSize / (columnWidth * 1.5f)));
                return totalSize / count;
            }

            @Override
            public int getSpan(LayoutCanvas lc, MediaContainer item, int pos, int columnId, int columnWidth) {
                return 1;
            }

            @Override
            public int getCrossSize(LayoutCanvas lc, MediaContainer item, int pos, int columnId, int columnWidth) {
                // In vertical layouts the height is 1.5 times the width. A width of 300 gives 450.
                return (int) (columnWidth * 1.5f);
            }


        });
        setLayoutHelper(new ScrollPositionHelper<MediaListState>() {
            @Override
            public void onBind(final LayoutCanvas lc, final MediaListState state) {
                ArrayList<MediaContainer> items = state.orderedItems;

                // A state with no ordered items binds nothing.
                if (items != null) {
                    helper.onBind(lc, items);
                }
            }
        });

    }
}
