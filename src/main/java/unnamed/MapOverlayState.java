/*
 * Holds what a map screen shows: tag markers, an optional selected place, and the camera position
 * and zoom, with zoom bounds. The constructor starts a load that runs as a background task. The
 * task reads tags from TagStore, builds MapItems with their media ids from MediaRepository, and
 * returns a LoadResult. onPostExecute copies that result into the fields and then calls
 * options.onLoaded. Until then the fields keep their defaults: no items, origin position and zoom
 * 18.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapOverlayState {

    public static final LatLng ORIGIN = new LatLng(0, 0);

    /**
     * Carries one load's output from doInBackground to onPostExecute.
     */
    public static class LoadResult {

        public final List<MapItem> items;
        public final MapItem selected;
        public final LatLng position;
        public float zoom;

        public LoadResult(
                final List<MapItem> items,
                final MapItem selected,
                final LatLng position,
                final float zoom) {
            this.items = items;
            this.selected = selected;
            this.position = position;
            this.zoom = zoom;
        }

        public LatLng getPosition() {
            return this.position;
        }

        public List<MapItem> getItems() {
            return items;
        }

        public MapItem getSelected() {
            return selected;
        }

        public float getZoom() {
            return this.zoom;
        }

    }

    public LatLng center = ORIGIN;
    public float maxZoom = 21;
    public float minZoom = 1;

    public MapItem selected;
    public LatLng position = ORIGIN;
    public float zoom = 18;

    public List<MapItem> items = Collections.emptyList();
    public final Long placeId;

    /**
     * placeId is set before init because the load reads it, and the load starts before the
     * constructor returns.
     */
    public MapOverlayState(final MapOptions options, final Long placeId) {
        this.placeId = placeId;
        init(options);
    }

    public void clearItems() {
        this.items = Collections.emptyList();
    }

    public void init(final MapOptions options) {
        load(options);
    }

    public LatLng getCenter() {
        return this.center;
    }

    public float getMinZoom() {
        return this.minZoom;
    }

    public float getZoom() {
        return zoom;
    }

    public LatLng getPosition() {
        return position;
    }

    public List<MapItem> getItems() {
        return items;
    }

    public MapItem getSelected() {
        return selected;
    }

    public void setCenter(final LatLng center) {
        this.center = center;
    }

    public void setMinZoom(final float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(final float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void load(MapOptions options) {
        loadAsync(options, null);
    }

    /**
     * A null allTags means every tag is read from TagStore; passing a list skips that lookup.
     */
    public void loadAsync(final MapOptions options, final List<Tag> allTags) {
        new BackgroundTask<Void, Void, LoadResult>() {
            @Override
            public LoadResult doInBackground(Void... params) {
                super.doInBackground(params);
                MapItem selectedItem = null;
                Tag selectedPlace = null;
                if (placeId != null) {
                    selectedPlace = TagStore.getInstance().getTagById(placeId);
                    // A place without coordinates gets no selected item, although it is still
                    // passed to filtering and zoom.
                    if (selectedPlace != null && selectedPlace.hasCoordinates()) {
                        selectedItem = toMapItem(selectedPlace, true);
                    }
                }

                List<Tag> tags = allTags;
                if (tags == null) {
                    tags = TagStore.getInstance().getAllTags();
                }
                LatLng center = MapUtils.computeCenter(tags);
                // Filtering uses the selected place and the current maxZoom.
                List<Tag> positions = MapUtils.filterTags(tags, selectedPlace, maxZoom);
                float zoom = 0;
                if (selectedPlace != null) {
                    // With a selected place, the computed zoom is clamped to at least 18 and at
                    // most maxZoom. With the default maxZoom of 21, 12 becomes 18 and 25 becomes
                    // 21.
                    zoom = androidx.core.math.MathUtils.clamp(
                            MapUtils.computeZoom(selectedPlace, positions),
                            18f,
                            maxZoom);
                }
                final List<MapItem> items = new ArrayList<>();
                for (final Tag position : positions) {
                    items.add(toMapItem(position, false));
                }

                // The position is the center of all tags, not of the selected place. Without a
                // selected place the zoom is 0.
                return new LoadResult(items, selectedItem, center, zoom);
            }

            public MapItem toMapItem(final Tag position, final boolean selectedPlace) {
                final MediaRepository mediaRepository = MediaRepository.getInstance();
                final List<Long> idList = mediaRepository.getMediaIdsForTag(position.getTagId());
                return new MapItem(position, idList, selectedPlace);
            }

            @Override
            public void onPostExecute(LoadResult result) {
                super.onPostExecute(result);
                // Readers see the defaults, or the previous load's values, until this runs.
                items = result.getItems();
                selected = result.getSelected();
                position = result.getPosition();
                zoom = result.getZoom();
                if (options != null) {
                    options.onLoaded();
                }
            }

        }.execute();
    }
}
