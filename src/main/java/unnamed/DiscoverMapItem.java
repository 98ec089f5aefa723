/*
 * List item that hosts a places map. When its holder is created, a new PlacesMapFragment for
 * folderId is placed into the map container through the fragment manager and kept in the holder.
 * Each bind then pushes the section's places into that same fragment.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

public class DiscoverMapItem extends ListItemAdapter<DiscoverMapItem.DiscoverMapHolder, PlacesSection> {
    public final FragmentManager dataSource;
    public final long folderId;

    public DiscoverMapItem(FragmentManager dataSource, long folderId) {
        super(R.layout.discover_grid_map);
        this.dataSource = dataSource;
        this.folderId = folderId;
    }

    @Override
    public DiscoverMapHolder findHeader(View view) {
        DiscoverMapHolder viewHolder = new DiscoverMapHolder();
        PlacesMapFragment mapFragment = PlacesMapFragment.newInstance(this.folderId);
        // replace swaps out any fragment already in R.id.tag_items_map under the tag
        // "mapFragment". commit schedules the transaction rather than running it immediately.
        dataSource.beginTransaction().replace(R.id.tag_items_map, mapFragment, "mapFragment").commit();
        DiscoverMapHolder.setMapFragment(viewHolder, mapFragment);
        return viewHolder;
    }

    @Override
    public void onBindItem(View view, DiscoverMapHolder viewHolder, PlacesSection header) {
        // The fragment is the one stored when the holder was created, not a new one per bind.
        DiscoverMapHolder.getMapFragment(viewHolder).setPlaces(header.getPlaces());
    }

    public class DiscoverMapHolder {
        public PlacesMapFragment mapFragment;

        public static PlacesMapFragment getMapFragment(DiscoverMapHolder holder) {
            return holder.mapFragment;
        }

        /**
         * Stores the fragment on the holder and returns that same fragment.
         */
        public static PlacesMapFragment setMapFragment(DiscoverMapHolder holder, PlacesMapFragment mapFragment) {
            holder.mapFragment = mapFragment;
            return mapFragment;
        }
    }
}
