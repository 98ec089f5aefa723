/*
 * Wraps a list of LevelItem places as a PageSource. count returns the places-list view-type
 * resource ID rather than the list size, and getId negates that value, so every instance has the
 * same id.
 */
package unnamed;

import com.brirotix.R;

import java.util.List;

public final class PlacesListItem implements PageSource {

    public final List<LevelItem> places;


    public PlacesListItem(List<LevelItem> places) {
        this.places = places;
    }

    public List<LevelItem> getPlaces() {
        return places;
    }

    @Override
    public int count() {
        return R.id.discover_view_type_places_list;
    }

    @Override
    public long getId() {
        return -count();
    }

}
