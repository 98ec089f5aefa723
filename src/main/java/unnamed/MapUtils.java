package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * The centre of the bounds of the places that have coordinates; 0, 0 when none has.
     */
    public static LatLng computeCenter(List<Tag> tags) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        boolean any = false;
        for (Tag tag : tags) {
            if (tag.hasCoordinates()) {
                builder.include(new LatLng(tag.getLatitudeValue(), tag.getLongitudeValue()));
                any = true;
            }
        }
        return any ? builder.build().getCenter() : new LatLng(0, 0);
    }

    /**
     * The places that get a marker of their own: those with coordinates, less the selected place
     * and the places that stand on its spot even at maxZoom (within one pixel of a 256 pixel
     * world tile), which its marker covers.
     */
    public static List<Tag> filterTags(List<Tag> tags, Tag selectedPlace, float maxZoom) {
        double pixelDegrees = 360.0 / (256.0 * Math.pow(2, maxZoom));
        List<Tag> positions = new ArrayList<>();
        for (Tag tag : tags) {
            if (!tag.hasCoordinates()) {
                continue;
            }
            if (selectedPlace != null && (tag.getTagId().equals(selectedPlace.getTagId())
                    || distanceDegrees(tag, selectedPlace) < pixelDegrees)) {
                continue;
            }
            positions.add(tag);
        }
        return positions;
    }

    /**
     * The zoom at which the place nearest to the selected one comes into a 256 pixel tile around
     * it: each level halves the degrees a tile spans. With no other place, the closest zoom.
     */
    public static float computeZoom(Tag selectedPlace, List<Tag> positions) {
        double nearest = Double.MAX_VALUE;
        for (Tag tag : positions) {
            nearest = Math.min(nearest, distanceDegrees(tag, selectedPlace));
        }
        return nearest == Double.MAX_VALUE || nearest == 0
                ? Float.MAX_VALUE
                : (float) (Math.log(360.0 / nearest) / Math.log(2));
    }

    public static double distanceDegrees(Tag a, Tag b) {
        return Math.max(Math.abs(a.getLatitudeValue() - b.getLatitudeValue()),
                Math.abs(a.getLongitudeValue() - b.getLongitudeValue()));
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
