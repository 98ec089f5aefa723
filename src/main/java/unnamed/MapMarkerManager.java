/*
 * Builds and refreshes the place markers of a Google map. setMap and setItems each store their
 * argument and call updateMarkers. That call does nothing until both are set; then it removes
 * every marker and adds a fresh one for each place. Each marker's MarkerView starts loading its
 * thumbnail at once, and the marker's icon is redrawn from the view when the load finishes; stop
 * halts loads still running. Info-window taps go through onInfoWindowClick to the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brirotix.discover.map.MarkerView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one marker on the map for each place of an {@link ItemStore}, drawn from a
 * {@link MarkerView} with the place's count and thumbnail. A marker's tag is its place, and a tap
 * on its info window reports that place as selected.
 */
public class MapMarkerManager {

    public final Context context;
    public final ResultCallback<LevelItem> placeSelectedListener;
    /**
     * Links each marker now on the map to the view its icon is drawn from; the thumbnail callback
     * checks this map before redrawing.
     */
    public final Map<Marker, MarkerView> markers = new HashMap<>();
    public GoogleMap map;
    public ItemStore items;

    public MapMarkerManager(Context context, ResultCallback<LevelItem> placeSelectedListener) {
        this.context = context;
        this.placeSelectedListener = placeSelectedListener;
    }

    public void setMap(GoogleMap map) {
        this.map = map;
        map.setOnInfoWindowClickListener(this::onInfoWindowClick);
        updateMarkers();
    }

    public void setItems(ItemStore items) {
        this.items = items;
        updateMarkers();
    }

    /**
     * Replaces the markers with those of the current places. Nothing happens until both the map
     * and the places are there.
     */
    public void updateMarkers() {
        if (map == null || items == null) {
            return;
        }
        // Old views are stopped before their markers are removed and the map is cleared, so their
        // loads do not go on.
        stop();
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
        for (LevelItem place : places()) {
            MarkerView view = new MarkerView(context);
            view.setTagInfo(place);
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(place.latitude, place.longitude))
                    .title(place.getName())
                    .icon(BitmapDescriptorFactory.fromBitmap(render(view))));
            marker.setTag(place);
            markers.put(marker, view);
            view.setOnThumbnailLoadedListener(loaded -> {
                // After a later rebuild this map holds no entry for the marker, so a late
                // thumbnail leaves the removed marker alone.
                if (markers.get(marker) == loaded) {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(render(loaded)));
                }
            });
            view.startThumbnail();
        }
    }

    /** Stops the thumbnails that are still loading. */
    public void stop() {
        for (MarkerView view : markers.values()) {
            view.stopThumbnail();
        }
    }

    private void onInfoWindowClick(Marker marker) {
        Object place = marker.getTag();
        // Markers whose tag is not a LevelItem are ignored.
        if (place instanceof LevelItem) {
            placeSelectedListener.onResult((LevelItem) place);
        }
    }

    private List<LevelItem> places() {
        List<LevelItem> places = new ArrayList<>();
        // Places come from every list of itemLists first, then from each page of pagedItems, each
        // in key order.
        for (int i = 0; i < items.itemLists.size(); i++) {
            places.addAll(items.itemLists.valueAt(i));
        }
        for (int i = 0; i < items.pagedItems.size(); i++) {
            androidx.collection.LongSparseArray<LevelItem> page = items.pagedItems.valueAt(i);
            for (int j = 0; j < page.size(); j++) {
                places.add(page.valueAt(j));
            }
        }
        return places;
    }

    private static Bitmap render(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        // UNSPECIFIED lets the view pick its own size; each side is at least 1 pixel, since
        // createBitmap rejects a zero size.
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
