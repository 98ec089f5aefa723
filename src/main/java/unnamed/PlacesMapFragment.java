package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.brirotix.R;
import com.brirotix.discover.tagitems.TabletDiscoverTagItemsActivity;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Shows places on a map with clustered markers */
public class PlacesMapFragment extends BaseRouteFragment implements MapListener {
  public SupportMapFragment mapFragment;
  public GoogleMap map;
  public ClusterManager<PlaceMarker> clusterManager;
  /**
   * The markers last given to the cluster manager; each update is compared against this set.
   */
  public Set<PlaceMarker> markers = Collections.emptySet();
  public PlacesMapPresenter presenter;

  /**
   * Creates a new instance
   *
   * @param selectedTagId The tag that should be selected, may be null
   * @return a new instance
   */
  public static PlacesMapFragment newInstance(Long selectedTagId) {
    final PlacesMapFragment fragment = new PlacesMapFragment();
    if (selectedTagId != null) {
      Bundle args = new Bundle();
      args.putLong("selectedTagId", selectedTagId);
      fragment.setArguments(args);
    }

    return fragment;
  }

  /**
   * Null when newInstance got no tag, because no arguments are set then.
   */
  public final Long getSelectedTagId() {
    final Bundle args = getArguments();
    final Long selectedTagId;
    final boolean hasSelectedTagId;

    if (args != null && args.containsKey("selectedTagId")) {
      hasSelectedTagId = true;
    } else {
      hasSelectedTagId = false;
    }

    if (hasSelectedTagId) {
      selectedTagId = args.getLong("selectedTagId");
    } else {
      selectedTagId = null;
    }

    return selectedTagId;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The cluster state is reset here and built again once the map is ready.
    final View view = inflater.inflate(R.layout.f_discover_places_map, container, false);
    // Stops parent views from taking gestures meant for the map.
    view.findViewById(R.id.touch_event_interceptor).setOnTouchListener(new TouchInterceptor());
    mapFragment =
        (SupportMapFragment)
            getChildFragmentManager().findFragmentById(R.id.discover_places_map_fragment);
    // Reset so that setupMap builds a cluster manager for the new map, and the next update adds
    // every marker.
    clusterManager = null;
    markers = Collections.emptySet();
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();

    // A new presenter on each start; it is attached only once the map is ready and detached in
    // onStop.
    presenter = PlacesMapPresenter.create(PlacesMapFragment.this.getSelectedTagId());

    mapFragment.getMapAsync(
        new OnMapReadyCallback() {
          @Override
          public void onMapReady(GoogleMap map) {
            PlacesMapFragment fragment = PlacesMapFragment.this;
            // setupMap must run before attach: it creates the cluster manager that
            // onMarkersUpdated uses.
            fragment.setupMap(map);
            presenter.attach(fragment);
          }
        });
  }

  /** Initialize the map and add event listeners and UI customizations */
  public final void setupMap(GoogleMap map) {
    final UiSettings settings = map.getUiSettings();
    settings.setAllGesturesEnabled(true);
    // Rotation and tilt are off, so the map stays flat and north-up.
    settings.setRotateGesturesEnabled(false);
    settings.setTiltGesturesEnabled(false);
    settings.setCompassEnabled(false);
    settings.setMapToolbarEnabled(false);
    settings.setZoomControlsEnabled(true);

    // Built once per view; a repeat call only refreshes the settings and the presenter's zoom
    // limit.
    if (clusterManager == null) {
      final ClusterClickHandler clusterClickHandler = new ClusterClickHandler();
      clusterManager = new ClusterManager<PlaceMarker>(getContext(), map);
      clusterManager.setRenderer(new PlaceMarkerRenderer(getContext(), map, clusterManager));
      clusterManager.setOnClusterClickListener(clusterClickHandler);
      clusterManager.setOnClusterItemClickListener(clusterClickHandler);
      // share map events with cluster manager
      map.setOnCameraIdleListener(clusterManager);
      map.setOnInfoWindowClickListener(clusterManager);
      map.setOnMarkerClickListener(clusterManager);
    }

    // Tell the presenter what the maximum zoom level is.
    presenter.setMaxZoomLevel(map.getMaxZoomLevel());

    // Stored only after setup; onStop saves the camera position only when this is set.
    this.map = map;

    if (getView() != null) {
      ViewCompat.animate(getView()).start();
    }
  }

  /**
   * Set the list of places to show on the map
   *
   * @param places List of places to show
   */
  public void setPlaces(List<Tag> places) {
    // The presenter is only created in onStart
    if (presenter != null) {
      presenter.setPlaces(places);
    }
  }

  public void onPlacesLoaded(List<Tag> places, SafeString name) {
    setPlaces(places);
  }

  /**
   * Build the set of markers the map view should have
   *
   * @param places The places to create markers for
   * @param selectedMarker A specially styled marker representing the place selected for
   *     drill-down. May be null.
   * @return The set of markers to display on the map
   */
  public final Set<PlaceMarker> buildMarkerSet(
      List<PlaceMarker> places, PlaceMarker selectedMarker) {
    // The HashSet drops duplicate markers, as decided by PlaceMarker equality.
    final Set<PlaceMarker> items = new HashSet<PlaceMarker>(places);
    // The selected marker is always included
    if (selectedMarker != null) {
      items.add(selectedMarker);
    }

    return items;
  }

  /** Triggers the tag page action unless the activity already has its permissions */
  public final void requestPermissionIfNeeded() {
    if (!PermissionUtils.hasStoragePermission(getActivity())) {
      final ActionRequest callback =
          (ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.insideTag());
      callback.send();
    }
  }

  @Override
  public void onMarkersUpdated(
      List<PlaceMarker> places,
      PlaceMarker selectedMarker) {
    final Set<PlaceMarker> newItems = buildMarkerSet(places, selectedMarker);
    // get the old and new set of marker items and compare them
    final Set<PlaceMarker> common = new HashSet<PlaceMarker>(markers);
    common.retainAll(newItems);
    final boolean remover = markers.size() - common.size() > 0;
    final boolean addr = newItems.size() - common.size() > 0;

    // clear everything if markers were removed, otherwise add only the new ones
    if (remover) {
      // Everything is cleared, so newItems must still hold all markers, not just the new ones.
      clusterManager.clearItems();
    } else if (addr) {
      // Nothing was removed, so only markers not already shown are added.
      newItems.removeAll(common);
    }
    // When the old and new sets are equal, the cluster manager is left untouched.
    if (addr || remover) {
      // Rebuilt instead of reusing newItems, which may have lost the common markers above.
      markers = buildMarkerSet(places, selectedMarker);
      clusterManager.addItems(newItems);
      // Reclusters so the changed items show on the map.
      clusterManager.cluster();
    }
  }

  @Override
  public void onCameraChange(LatLng p, float zoom) {
    // Moves without animation.
    map.moveCamera(CameraUpdateFactory.newLatLngZoom(p, zoom));
  }

  public CameraPosition getCameraPosition() {
    return map.getCameraPosition();
  }

  public static class TouchInterceptor implements View.OnTouchListener {
    public final boolean disallowParentIntercept(View v) {
      ViewParent parent = v.getParent();
      if (parent != null) {
        parent.requestDisallowInterceptTouchEvent(true);
      }

      // Returning false leaves the touch for the map to handle.
      return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Every action other than ACTION_DOWN returns true and is consumed by this listener.
      boolean retVal = true;
      final boolean down = event.getAction() == MotionEvent.ACTION_DOWN;

      if (down) {
        retVal = disallowParentIntercept(v);
      }
      return retVal;
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 10012 is the request code used when a place is opened in onClusterItemClick.
    if (requestCode == 10012) {
      requestPermissionIfNeeded();
    }
  }

  /**
   * Handles cluster clicks by zooming in on the cluster and marker clicks by opening the place.
   */
  public class ClusterClickHandler
      implements ClusterManager.OnClusterClickListener<PlaceMarker>,
          ClusterManager.OnClusterItemClickListener<PlaceMarker> {

    @Override
    public boolean onClusterClick(Cluster<PlaceMarker> cluster) {
      // Camera position that fits the cluster, applied through onCameraChange.
      final CameraPosition position =
          MapUtils.cameraPositionFor(
              PlacesMapFragment.getMap(PlacesMapFragment.this), cluster);
      onCameraChange(position.target, position.zoom);

      // Returning true marks the click as handled.
      return true;
    }

    @Override
    public boolean onClusterItemClick(PlaceMarker item) {
      final Context context = getContext();
      final boolean itemSelected;

      // Selected markers and a detached fragment with no context return false, leaving the click
      // unhandled here.
      if (!item.isSelected() && context != null) {
        final Intent intent =
            TabletDiscoverTagItemsActivity.createIntent(context, item.getTag());

        startActivityForResult(intent, 10012);
        itemSelected = true;
      } else {
        itemSelected = false;
      }

      return itemSelected;
    }
  }

  /**
   * Get the map object (used by the cluster click handler)
   *
   * @param t The discover map this was initialized from
   * @return A GoogleMap instance
   */
  public static GoogleMap getMap(PlacesMapFragment t) {
    return t.map;
  }

  @Override
  public void onStop() {
    super.onStop();

    // Remember the camera position if the map is available
    if (map != null) {
      // The map is null if it never became ready, and then no position is saved.
      presenter.saveCameraPosition(getCameraPosition());
    }
    presenter.detach();
  }

  /**
   * Get the presenter of the given fragment.
   *
   * @param t The discover map fragment
   * @return The presenter for managing business logic on the discover map
   */
  public static PlacesMapPresenter getPresenter(PlacesMapFragment t) {
    return t.presenter;
  }

  /**
   * Set up the given map for the fragment.
   *
   * @param t The discover map fragment to update
   * @param newMap The new map we want to show
   */
  public static void attachMap(PlacesMapFragment t, GoogleMap newMap) {
    // Same as setupMap; an existing cluster manager is kept.
    t.setupMap(newMap);
  }
}
