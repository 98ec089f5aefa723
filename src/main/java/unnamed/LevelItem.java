package unnamed;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place tag: a tag with its level in the place hierarchy (country, region, city...) and its
 * coordinates.
 */
public class LevelItem extends BaseItem {

    public final int hierarchyLevel;
    public final double latitude;
    public final double longitude;

    public LevelItem(long id, String name, int count, long previewId, int hierarchyLevel, double latitude, double longitude) {
        super(id, name, count, previewId);
        this.hierarchyLevel = hierarchyLevel;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getHierarchyLevel() {
        return hierarchyLevel;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }
}
