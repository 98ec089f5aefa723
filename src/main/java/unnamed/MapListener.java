package unnamed;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A listener for when map state changes.
 */
public interface MapListener {
    /**
     * Receives the current markers together with a separate default marker.
     */
    void onMarkersUpdated(List<PlaceMarker> markers,
            PlaceMarker defaultMarker);
    void onCameraChange(LatLng position, float zoom);
}
