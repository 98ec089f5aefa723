package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A place's marker on the map, clustered with its neighbours. The place selected for drill-down
 * gets its own marker, which equals no unselected one.
 */
public class PlaceMarker implements ClusterItem {
    public final Tag tag;
    public final boolean selected;

    public PlaceMarker(Tag tag, boolean selected) {
        this.tag = tag;
        this.selected = selected;
    }

    public Tag getTag() {
        return tag;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(tag.getLatitudeValue(), tag.getLongitudeValue());
    }

    @Override
    public String getTitle() {
        return tag.getName();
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
        return selected == marker.selected && tag.equals(marker.tag);
    }

    @Override
    public int hashCode() {
        return 31 * tag.hashCode() + (selected ? 1 : 0);
    }
}
