package unnamed;

import com.google.android.gms.maps.model.Marker;

/**
 * Reads back the place that {@link MapMarkerManager} put on a marker.
 */
public final class MarkerHelper {

    private MarkerHelper() {
    }

    /** The marker's place, or null for a marker that carries none. */
    public static LevelItem findItem(Marker marker) {
        Object tag = marker.getTag();
        return tag instanceof LevelItem ? (LevelItem) tag : null;
    }
}
