package unnamed;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

/**
 * Renders the place markers of the places map; a cluster of places shows the count of its
 * places in the app's cluster icon.
 */
public final class PlaceMarkerRenderer extends DefaultClusterRenderer<PlaceMarker> {

    public final ClusterIconRenderer iconRenderer;

    public PlaceMarkerRenderer(Context context, GoogleMap map, ClusterManager<PlaceMarker> clusterManager) {
        super(context, map, clusterManager);
        iconRenderer = new ClusterIconRenderer(context);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<PlaceMarker> cluster, MarkerOptions markerOptions) {
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconRenderer.getIcon(cluster.getSize())));
    }
}
