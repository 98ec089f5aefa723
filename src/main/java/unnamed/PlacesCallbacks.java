package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.discover.tagitems.TabletDiscoverTagItemsActivity;

import java.util.Collections;
import java.util.List;

/**
 * The discover places as a list, the other view of DiscoverPlacesFragment beside the map: one row
 * a place with its cover, photo count and name, the filter text marked in the name. A tap on a
 * cover opens the place's items.
 */
public class PlacesCallbacks extends LoadMoreListFragment<List<Tag>> {

    public final DiscoverPlacesAdapter adapter = new DiscoverPlacesAdapter(this);

    /**
     * The places last given, kept for a list view that is created after them.
     */
    public List<Tag> places = Collections.emptyList();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final int rowHeight = Utilities.dpToPx(getResources(), 96.0F);
        setDataSource(new ScrollPositionHelper<List<Tag>>() {
            @Override
            public void onBind(LayoutCanvas canvas, List<Tag> places) {
                // One full-width row a place, top to bottom.
                int y = 0;
                for (Tag place : places) {
                    canvas.place(adapter, place, 0, y, canvas.bounds.width, y + rowHeight, 0);
                    y += rowHeight;
                }
            }
        });
        addData(places);
    }

    public void onPlacesLoaded(List<Tag> places, SafeString filterText) {
        this.places = places;
        adapter.setSortMode(filterText);
        addData(places);
    }

    public void onPlaceClicked(Long tagId) {
        // The same request code as the discover tags, whose item screen this opens too.
        startActivityForResult(TabletDiscoverTagItemsActivity.createIntent(getContext(), tagId), 10012);
    }
}
