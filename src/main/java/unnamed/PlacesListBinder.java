/*
 * The outer binder makes one row view holder and keeps it, so that saveState can read the row's
 * live scroll position. Binding a row item hands its places to the holder, whose adapter makes and
 * binds one place view holder for each place. The place holders read the binder's selection and
 * callbacks directly. Call restoreState before the row is bound, because the restored state is
 * only applied by the next bindViewHolder.
 */
package unnamed;

import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.thumbnails.ICThumbnailView;

import java.util.Collections;
import java.util.List;

/**
 * The discover screen's row of places: the places side by side, each with its cover, name and
 * photo count, and a button that shows them all on the map. Taps and long presses on a place go
 * to the screen, and places in the screen's selection show as activated. The row's scroll
 * position is kept in saved state.
 */
public final class PlacesListBinder implements ItemViewBinder<PlacesListBinder.PlacesViewHolder, PlacesListItem> {

    /**
     * Only its selected map is read, keyed by place id, and only when a place is bound, so a
     * change in the selection shows once that place is rebound.
     */
    public final ItemSelectionManager<BaseItem> selection;
    public final ResultCallback<LevelItem> onPlaceSelected;
    public final ResultCallback<LevelItem> onPlaceLongPressed;
    public final ResultCallback<List<LevelItem>> onShowOnMap;
    /**
     * Only the most recently created holder is kept, so if several are created, saveState reads
     * the last one.
     */
    public PlacesViewHolder holder;
    /**
     * Restored scroll state, applied when the row is next bound.
     */
    public Parcelable pendingState;

    public PlacesListBinder(ItemSelectionManager<BaseItem> selection, ResultCallback<LevelItem> onPlaceSelected,
                            ResultCallback<LevelItem> onPlaceLongPressed, ResultCallback<List<LevelItem>> onShowOnMap) {
        this.selection = selection;
        this.onPlaceSelected = onPlaceSelected;
        this.onPlaceLongPressed = onPlaceLongPressed;
        this.onShowOnMap = onShowOnMap;
    }

    @Override
    public PlacesViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        holder = new PlacesViewHolder(inflater.inflate(R.layout.discover_places_list, parent, false));
        return holder;
    }

    @Override
    public void bindViewHolder(PlacesViewHolder viewHolder, PlacesListItem item) {
        // The new places go in first. The pending state is then used once and cleared, so later
        // binds keep the user's own scroll position.
        viewHolder.bind(item.getPlaces());
        if (pendingState != null) {
            viewHolder.list.getLayoutManager().onRestoreInstanceState(pendingState);
            pendingState = null;
        }
    }

    /**
     * Null before the row was ever shown.
     */
    public Parcelable saveState() {
        // Once a holder exists, its live state wins. Before that, a restored state that hasn't
        // been applied yet is handed back, so it survives another save.
        return holder != null ? holder.list.getLayoutManager().onSaveInstanceState() : pendingState;
    }

    public void restoreState(Parcelable state) {
        pendingState = state;
    }

    public final class PlacesViewHolder extends RecyclerView.ViewHolder {
        public final RecyclerView list;
        public final PlacesAdapter adapter = new PlacesAdapter();
        public List<LevelItem> places = Collections.emptyList();

        public PlacesViewHolder(View view) {
            super(view);
            list = AppViewUtils.findChildView(view, R.id.discover_places_list);
            list.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(adapter);
            View showOnMap = AppViewUtils.findChildView(view, R.id.discover_places_list_show_map);
            // The lambda reads the places field when it is clicked, so it hands over the list from
            // the latest bind, or an empty list before any bind.
            showOnMap.setOnClickListener(v -> onShowOnMap.onResult(places));
        }

        public void bind(List<LevelItem> places) {
            this.places = places;
            // The whole list is redrawn on every bind, with no diffing.
            adapter.notifyDataSetChanged();
        }

        public final class PlacesAdapter extends RecyclerView.Adapter<PlaceViewHolder> {

            @Override
            public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new PlaceViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.discover_places_item, parent, false));
            }

            @Override
            public void onBindViewHolder(PlaceViewHolder placeHolder, int position) {
                placeHolder.bind(places.get(position));
            }

            @Override
            public int getItemCount() {
                return places.size();
            }
        }
    }

    public final class PlaceViewHolder extends RecyclerView.ViewHolder {
        public final ICThumbnailView thumbnailView;
        public final TextView photoCountView;
        public final TextView nameView;

        public PlaceViewHolder(View view) {
            super(view);
            thumbnailView = AppViewUtils.findChildView(view, R.id.discover_places_thumbnail);
            photoCountView = AppViewUtils.findChildView(view, R.id.discover_places_photo_count);
            nameView = AppViewUtils.findChildView(view, R.id.discover_places_name);
        }

        public void bind(LevelItem place) {
            int count = place.getCount();
            // The count both picks the plural form and fills in the number.
            photoCountView.setText(itemView.getResources().getQuantityString(R.plurals.photos_count, count, count));
            nameView.setText(place.getName());
            thumbnailView.setItem(place.getItemInfo());
            itemView.setActivated(selection.selected.containsKey(place.getId()));
            // The listeners are set again on every bind because recycled views move between
            // places. The long click returns true, so no click follows it.
            itemView.setOnClickListener(v -> onPlaceSelected.onResult(place));
            itemView.setOnLongClickListener(v -> {
                onPlaceLongPressed.onResult(place);
                return true;
            });
        }
    }
}
