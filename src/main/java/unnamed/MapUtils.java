package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Camera arithmetic for the places maps.
 */
public final class MapUtils {

    /**
     * The camera that shows the cluster's items: centred on their bounds, zoomed in as far as the
     * bounds still fit the part of the world the map shows now, at least one level closer and at
     * most the map's closest zoom. Items that share one spot give the closest zoom.
     */
    public static CameraPosition cameraPositionFor(GoogleMap map, Cluster<? extends ClusterItem> cluster) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (ClusterItem item : cluster.getItems()) {
            builder.include(item.getPosition());
        }
        LatLngBounds bounds = builder.build();
        LatLngBounds visible = map.getProjection().getVisibleRegion().latLngBounds;
        float zoom = map.getCameraPosition().zoom;
        float maxZoom = map.getMaxZoomLevel();

        double latRatio = latitudeSpan(visible) / latitudeSpan(bounds);
        double lngRatio = longitudeSpan(visible) / longitudeSpan(bounds);
        // Each zoom level halves the span shown, so the bounds fit log2(ratio) levels closer.
        double levels = Math.floor(Math.log(Math.min(latRatio, lngRatio)) / Math.log(2));
        float target = Double.isNaN(levels) || Double.isInfinite(levels)
                ? maxZoom
                : (float) Math.max(zoom + 1, zoom + levels);
        return CameraPosition.fromLatLngZoom(bounds.getCenter(), Math.min(target, maxZoom));
    }

    public static double latitudeSpan(LatLngBounds bounds) {
        return bounds.northeast.latitude - bounds.southwest.latitude;
    }

    /**
     * Bounds that cross the antimeridian have their east edge west of their west edge.
     */
    public static double longitudeSpan(LatLngBounds bounds) {
        double span = bounds.northeast.longitude - bounds.southwest.longitude;
        return span < 0 ? span + 360 : span;
    }
}
