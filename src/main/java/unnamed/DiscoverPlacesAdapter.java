/*
 * Binds place tags to rows inflated from discover_places_item. findHeader looks up a row's
 * thumbnail, name and count views once and keeps them in a ViewHolder, and onBindItem fills those
 * views for each tag. Names are styled by TagTextFormatter according to the current sortMode. A
 * click on a thumbnail sends the tag id stored on that view to the callbacks.
 */
package unnamed;

import android.text.SpannableString;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.thumbnails.ICThumbnailView;

/**
 * Adapter for discover places
 */
public class DiscoverPlacesAdapter extends ListItemAdapter<DiscoverPlacesAdapter.ViewHolder, Tag> {

    public class ViewHolder {
        public ICThumbnailView thumbnailView;
        public TextView nameView;
        public TextView photoCountView;
    }

    public PlacesCallbacks callbacks;
    /**
     * Starts as SafeString.EMPTY; a new value only affects rows bound after setSortMode is called.
     */
    public SafeString sortMode = SafeString.EMPTY;

    /**
     * public constructor
     * @param callbacks callbacks for clicking thumbnails
     */
    public DiscoverPlacesAdapter(PlacesCallbacks callbacks) {
        super(R.layout.discover_places_item);
        this.callbacks = callbacks;
    }

    public void setSortMode(SafeString sortMode) {
        this.sortMode = sortMode;
    }

    @Override
    public void onBindItem(View view, ViewHolder holder, Tag item) {
        int itemsCount = item.getItemsCount();
        holder.photoCountView.setText(view.getResources()
                .getQuantityString(R.plurals.photos_count, itemsCount, itemsCount));
        SpannableString name = TagTextFormatter.format(item.getNormalizedName(), sortMode,
                TagStyle.PLACES_LIST_DEFAULT, TagStyle.PLACES_LIST_BASE,
                TagStyle.PLACES_LIST_HIGHLIGHT);
        holder.nameView.setText(name);
        // The id is stored on the view so the shared clickListener can read it back; the click
        // handler casts it to Long, so it has to be a boxed long.
        holder.thumbnailView.setTag(item.getTagId());
        if (item.hasMediumCover()) {
            holder.thumbnailView.setItem(new TagThumbnail(item.getTagId()));
        } else {
            // Clearing the item keeps a reused row from showing the previous tag's cover.
            holder.thumbnailView.setItem(null);
        }
    }

    @Override
    public ViewHolder findHeader(View view) {
        ViewHolder holder = new ViewHolder();
        holder.thumbnailView = (ICThumbnailView) view.findViewById(R.id.discover_places_thumbnail);
        holder.photoCountView = (TextView) view.findViewById(R.id.discover_places_photo_count);
        holder.nameView = (TextView) view.findViewById(R.id.discover_places_name);
        holder.thumbnailView.setOnClickListener(clickListener);
        return holder;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            callbacks.onPlaceClicked((Long) view.getTag());
        }
    };
}
