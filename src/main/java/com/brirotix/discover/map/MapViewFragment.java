/*
 * Shows place markers on a Google map and fits the camera to bounds given through showBounds. The
 * map comes in twice through getMapAsync: setupMap, queued in onCreate, keeps the map and hands it
 * to the marker manager, and onMapLoaded, queued by each showBounds call, sets mapReady. The
 * camera moves only once the map is loaded, a layout pass has run and the fragment is resumed. Any
 * of the three paths may be the last, so each one calls tryMoveCamera. After the move, the first
 * camera idle refreshes the markers once.
 */
package com.brirotix.discover.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.brirotix.R;

import unnamed.ItemStore;
import unnamed.LevelItem;
import unnamed.MapMarkerManager;
import unnamed.ResultCallback;

public class MapViewFragment extends SupportMapFragment
        implements ViewTreeObserver.OnGlobalLayoutListener {
    public GoogleMap map;

    /**
     * Set by onMapLoaded and never cleared. Together with layoutReady, it tells tryMoveCamera that
     * both async paths have finished.
     */
    public boolean mapReady = false;
    public boolean layoutReady = false;

    public MapMarkerManager mapMarkers;
    public ResultCallback<LevelItem> placeListener;
    public GoogleMap.OnMarkerClickListener markerClickListener;
    /**
     * Padding in pixels passed to newLatLngBounds. It is the marker height when markers have icons
     * and 0 otherwise.
     */
    public int markerPadding;
    public LatLngBounds bounds;

    /**
     * Unregisters itself after one call, so markers refresh once per camera move and not on every
     * later pan or zoom.
     */
    private void onCameraIdle() {
        mapMarkers.updateMarkers();
        map.setOnCameraIdleListener(null);
    }

    private void setupMap(GoogleMap googleMap) {
        this.map = googleMap;
        map.getUiSettings().setZoomControlsEnabled(true);
        mapMarkers.setMap(googleMap);

        googleMap.setOnMarkerClickListener(markerClickListener);
    }

    /**
     * The map argument is ignored; tryMoveCamera uses the field set by setupMap.
     */
    private void onMapLoaded(GoogleMap map) {
        this.mapReady = true;
        tryMoveCamera();
    }

    /**
     * Receives selections from the marker manager. Nothing happens if no listener has been set.
     */
    public final void notifyPlaceSelected(LevelItem item) {
        if (placeListener != null) {
            placeListener.onResult(item);
        }
    }

    public void showItems(ItemStore places) {
        mapMarkers.setItems(places);
    }

    public void setPlaceListener(ResultCallback<LevelItem> p) {
        this.placeListener = p;
    }

    public void showBounds(LatLngBounds bounds, boolean hasIcons) {
        this.markerPadding = hasIcons ? getResources().getDimensionPixelSize(R.dimen.discover_map_marker_height) : 0;
        this.bounds = bounds;

        // Each call queues one more onMapLoaded, so every showBounds call can move the camera
        // again.
        getMapAsync(this::onMapLoaded);
    }

    public void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getMapAsync(this::setupMap);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) super.onCreateView(inflater, parent, savedInstanceState);

        // The manager exists only after the view is created, and onCameraIdle, onStop and
        // showItems all depend on it.
        mapMarkers = new MapMarkerManager(
                getContext(), this::notifyPlaceSelected);

        return view;
    }

    @Override
    public void onGlobalLayout() {
        // Fires on every layout pass until tryMoveCamera removes this listener.
        layoutReady = true;
        tryMoveCamera();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapMarkers.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    // Moves the camera only once the fragment is resumed, the map is loaded and the layout is done.
    public final void tryMoveCamera() {
        if (isResumed() && map != null && mapReady && layoutReady) {
            View view = getView();
            if (view != null) {
                // Removing the listener keeps later layout passes from moving the camera again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            // newLatLngBounds without a width and height needs a laid-out map, which is why
            // layoutReady is required.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(this.bounds, markerPadding);
            map.moveCamera(cu);

            map.setOnCameraIdleListener(this::onCameraIdle);
        }
    }

    public LatLngBounds getVisibleBounds() {
        // Null until setupMap has received the map.
        return (map != null) ? map.getProjection().getVisibleRegion().latLngBounds : null;
    }
}
