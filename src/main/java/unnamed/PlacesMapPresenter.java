package unnamed;

import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns the places into the discover map's markers and tells the attached map about them. The
 * place selected for drill-down gets its own marker. Each start of the map makes a new presenter,
 * so the camera position saved when the map stops is kept for the next one.
 */
public final class PlacesMapPresenter {

    /**
     * Where the last map was left; null until a map has stopped.
     */
    public static CameraPosition savedCameraPosition;

    public final Long selectedTagId;
    public MapListener listener;
    public List<Tag> places = Collections.emptyList();
    public float maxZoomLevel;
    /**
     * Set once the camera has been placed for the attached map.
     */
    public boolean cameraPlaced;

    public PlacesMapPresenter(Long selectedTagId) {
        this.selectedTagId = selectedTagId;
    }

    public static PlacesMapPresenter create(Long selectedTagId) {
        return new PlacesMapPresenter(selectedTagId);
    }

    public void setMaxZoomLevel(float maxZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
    }

    /**
     * The map opens where the last one was left. Without a saved position it opens on the
     * selected place at the closest zoom, once that place is known.
     */
    public void attach(MapListener listener) {
        this.listener = listener;
        cameraPlaced = false;
        if (savedCameraPosition != null) {
            listener.onCameraChange(savedCameraPosition.target, savedCameraPosition.zoom);
            cameraPlaced = true;
        }
        updateMarkers();
    }

    public void detach() {
        listener = null;
    }

    public void setPlaces(List<Tag> places) {
        this.places = places != null ? places : Collections.<Tag>emptyList();
        updateMarkers();
    }

    public void saveCameraPosition(CameraPosition position) {
        savedCameraPosition = position;
    }

    /**
     * Places without coordinates get no marker. Nothing happens while no map is attached.
     */
    public void updateMarkers() {
        if (listener == null) {
            return;
        }
        List<PlaceMarker> markers = new ArrayList<>(places.size());
        PlaceMarker selectedMarker = null;
        for (Tag place : places) {
            if (!place.hasCoordinates()) {
                continue;
            }
            if (selectedTagId != null && selectedTagId.equals(place.getTagId())) {
                selectedMarker = new PlaceMarker(place, true);
            } else {
                markers.add(new PlaceMarker(place, false));
            }
        }
        listener.onMarkersUpdated(markers, selectedMarker);
        if (!cameraPlaced && selectedMarker != null) {
            listener.onCameraChange(selectedMarker.getPosition(), maxZoomLevel);
            cameraPlaced = true;
        }
    }
}
