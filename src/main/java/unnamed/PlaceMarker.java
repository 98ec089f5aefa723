package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A place's marker on the map, clustered with its neighbours. The place selected for drill-down
 * gets its own marker, which equals no unselected one.
 */
public class PlaceMarker implements ClusterItem {
    public final Tag place;
    public final boolean selected;

    public PlaceMarker(Tag place, boolean selected) {
        this.place = place;
        this.selected = selected;
    }

    /** The id of the place's tag. */
    public long getTag() {
        return place.getTagId();
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(place.getLatitudeValue(), place.getLongitudeValue());
    }

    @Override
    public String getTitle() {
        return place.getName();
    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PlaceMarker)) {
            return false;
        }
        PlaceMarker marker = (PlaceMarker) other;
        return selected == marker.selected && place.equals(marker.place);
    }

    @Override
    public int hashCode() {
        return 31 * place.hashCode() + (selected ? 1 : 0);
    }
}
