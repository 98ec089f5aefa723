/*
 * Shows discover items on a child map fragment and keeps the toolbar title in step with the
 * selected cluster. onViewCreated finds the map and positions it, either from the "initialBounds"
 * argument or from bounds saved in onSaveInstanceState. It then wires the marker and cluster
 * listeners. Item stores from ItemStoreObserver are forwarded to the map. A marker click navigates
 * to that item's discover route. A cluster click stores selectedCluster and calls
 * notifyActivityResumed, and notifyListenersShown writes selectedCluster into the title.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.brirotix.R;
import com.brirotix.discover.map.MapViewFragment;
import com.brirotix.util.text.Text;

public class DiscoverMapFragment extends BaseRouteFragment {

    public final BadgeTextBuilder countFormatter = new BadgeTextBuilder(
            R.plurals.discover_count_only_photos,
            R.plurals.discover_count_only_videos,
            R.plurals.discover_count_photos_and,
            R.plurals.discover_count_and_videos);

    /**
     * LatLngBounds.Builder.build throws IllegalStateException when no point was included, so items
     * must not be empty.
     */
    public static LatLngBounds boundsOf(Iterable<LevelItem> items) {
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (LevelItem item : items) {
            boundsBuilder.include(item.getLatLng());
        }
        return boundsBuilder.build();
    }

    /**
     * Null until onViewCreated looks it up; onSaveInstanceState checks for that case.
     */
    public MapViewFragment mapFragment;

    public LevelItem selectedCluster;

    private boolean onMarkerClick(Marker marker) {
        // Returning false reports the marker click as not handled, and nothing else happens.
        if (!isActive()) {
            return false;
        }
        navigateTo(MenuFactory.discover.forTag(MarkerHelper.findItem(marker).getId()));
        return true;
    }

    private void onClusterClick(LevelItem cluster) {
        if (!isActive()) {
            return;
        }
        selectedCluster = cluster;
        notifyActivityResumed();
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();

        ToolbarView router = getRouter();
        router.setNavigationIcon(R.drawable.i_24_nav_back);

        // Called with selectedCluster, so a cluster chosen earlier is shown again whenever the
        // fragment is shown.
        updateTitle(selectedCluster);
    }

    public final void openItem(ItemStore store) {
        mapFragment.showItems(store);
    }

    public final void updateTitle(LevelItem cluster) {
        // With no cluster, the title shows the fixed places header and the subtitle is cleared.
        if (cluster == null) {
            getRouter().setTitle(R.string.discover_map_header_places);
            getRouter().setSubTitle(null);
        } else {
            getRouter().setTitle(Text.ofString(cluster.getName()));

            // The counts come from selectedCluster; the one caller shown passes that same field as
            // cluster.
            int photosInCluster = selectedCluster.getPhotoCount();
            int videosInCluster = selectedCluster.getVideoCount();
            Text subTitle = countFormatter.buildText(photosInCluster, videosInCluster);
            getRouter().setSubTitle(subTitle);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ItemStoreObserver.observe(this, this::openItem);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discover_map_view, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Bounds are saved only when the map exists and reports them. Otherwise nothing is stored,
        // and a later restore passes null to showBounds.
        if (mapFragment != null) {
            LatLngBounds bounds = mapFragment.getVisibleBounds();
            if (bounds != null) {
                outState.putParcelable("bounds", bounds);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mapFragment = (MapViewFragment) getChildFragmentManager().findFragmentById(R.id.discover_map_fragment);

        // A fresh start uses the argument bounds with true. A restore uses the saved bounds with
        // false.
        if (savedInstanceState == null) {
            LatLngBounds initialBounds = (LatLngBounds) getParcelableArgument("initialBounds");
            mapFragment.showBounds(initialBounds, true);
        } else {
            LatLngBounds initialBounds = savedInstanceState.getParcelable("bounds");
            mapFragment.showBounds(initialBounds, false);
        }

        mapFragment.setOnMarkerClickListener(this::onMarkerClick);
        mapFragment.setPlaceListener(this::onClusterClick);
    }
}
