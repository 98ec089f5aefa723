/*
 * Binds each wrapped collection to a row made of its name, a cover showing its items and count
 * text, a placeholder for hidden or empty collections, and a check mark. The cover's selection
 * mode, the check mark's visibility and the checked state come from the fragment. Clicks on any of
 * four views report the collection and the cover's current item to the listener.
 */
package unnamed;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.micollection.view.MiCollectionCoverView;
import com.brirotix.micollection.view.MiCollectionsRequestView;
import com.brirotix.ui.components.TextView;

import java.util.Collections;

public final class MiCollectionListAdapter implements TypedItemViewBinder<MiCollectionListAdapter.ViewHolder, MediaItemWrapper>
{
    public final CollectionsViewFragment fragment;
    public final ItemClickListener itemClickListener;

    public MiCollectionListAdapter(CollectionsViewFragment fragment, ItemClickListener itemClickListener)
    {
        this.fragment = fragment;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent)
    {
        return new ViewHolder(inflater.inflate(R.layout.add_to_mi_collection_list_item, parent, false));
    }

    @Override
    public void bindViewHolder(ViewHolder viewHolder, MediaItemWrapper model)
    {
        viewHolder.bind(model.getItem());
    }

    /**
     * Both plural strings are formatted even when one goes unused. With 3 photos and 2 videos the
     * result is split_and filled with both texts; with 3 photos and 0 videos it is the photos text
     * alone; when neither count is positive it is empty.
     */
    public final String buildCountText(Resources res, int photos, int videos)
    {
        String photosText = res.getQuantityString(R.plurals.photos_count, photos, photos);
        String videosText = res.getQuantityString(R.plurals.videos_count, videos, videos);
        String countText;
        if (photos > 0 && videos > 0) {
            countText = res.getString(R.string.split_and, photosText, videosText);
        } else if (photos > 0) {
            countText = photosText;
        } else if (videos > 0) {
            countText = videosText;
        } else {
            countText = "";
        }
        return countText;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder
    {
        public View itemView;
        public TextView nameView;
        public MiCollectionCoverView coverView;
        public View checkMark;
        public MiCollectionsRequestView requestView;
        public ImageView placeholderView;

        public ViewHolder(View itemView)
        {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.collection_name);
            coverView = (MiCollectionCoverView) itemView.findViewById(R.id.collection_cover);
            checkMark = itemView.findViewById(R.id.collection_check_mark);
            requestView = (MiCollectionsRequestView) itemView.findViewById(R.id.mi_collection_request_view);
            placeholderView = (ImageView) itemView.findViewById(R.id.collection_placeholder);

            Resources res = itemView.getResources();
            // The placeholder width is the screen width minus 92dp, matching the 46dp margins on
            // each side set below, and its height is two thirds of that. For example, a 1000px
            // screen where 92dp is 280px gives 720 by 480.
            double width = res.getDisplayMetrics().widthPixels - Utilities.dpToPx(res, 92F);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) width, (int) (width / 1.5f));
            params.setMargins(Utilities.dpToPx(res, 46F), 0, Utilities.dpToPx(res, 46F), 0);
            placeholderView.setLayoutParams(params);
        }

        private void handleClick(MediaContainer collection, View child)
        {
            // Index 0 counts as no item chosen, so the listener then receives null instead of the
            // cover's current item.
            MediaItem5 containedMediaItem = coverView.getCurrentItemIndex() != 0 ? coverView.getCurrentItem() : null;
            itemClickListener.onItemClicked(collection, containedMediaItem);
        }

        public void bind(MediaContainer collection)
        {
            final Resources res = itemView.getResources();

            // A new listener is built on each bind so that it captures this row's collection;
            // rebinding a recycled holder replaces it.
            View.OnClickListener clickListener = v -> handleClick(collection, v);
            nameView.setOnClickListener(clickListener);
            coverView.setOnClickListener(clickListener);
            checkMark.setOnClickListener(clickListener);
            placeholderView.setOnClickListener(clickListener);

            nameView.setText(collection.getName());

            int photos = collection.getPhotoCount();
            int videos = collection.getVideoCount();
            String countText = buildCountText(res, photos, videos);

            // Hidden takes precedence over empty: a hidden collection shows the hidden placeholder
            // and an empty cover even when it has items.
            if (collection.isHidden()) {
                coverView.setItems(Collections.emptyList(), countText);
                placeholderView.setVisibility(View.VISIBLE);
                placeholderView.setImageResource(R.drawable.i_72_protect_eye_invisible);
                // An alpha of 76 out of 255 draws the placeholder icon at about 30% opacity.
                placeholderView.setImageAlpha(76);
            } else if (collection.getItems().size() == 0) {
                coverView.setItems(Collections.emptyList(), countText);
                placeholderView.setVisibility(View.VISIBLE);
                placeholderView.setImageResource(R.drawable.i_72_other_collections);
                placeholderView.setImageAlpha(76);
            } else {
                coverView.setItems(collection.getItems(), countText);
                placeholderView.setVisibility(View.GONE);
            }

            // Tablets use a ratio of 1 with immediate scrolling; phones use 1.5.
            final boolean tablet = Utilities.isTablet(res);
            coverView.setRatio(tablet ? 1f : 1.5f);
            coverView.setScrollImmediately(tablet);
            coverView.setSelectionMode(fragment.isReady());
            if (collection.isHidden()) {
                coverView.setCounterOrientation(Gravity.CENTER);
            } else {
                coverView.setCounterOrientation(Gravity.RIGHT);
            }
            coverView.setCounterTextColor(res.getColor(collection.isHidden() ? R.color.gray : R.color.white));
            // addItem runs only when the fragment is ready, because && short-circuits. It is
            // evaluated separately for the cover, the check mark and the placeholder.
            coverView.setChecked(fragment.isReady() && fragment.addItem(collection));

            // Receives the id and whether getState() is nonzero.
            requestView.setMiCollection(collection.getId(), collection.getState() != 0);
            checkMark.setVisibility(fragment.isReady() ? View.VISIBLE : View.GONE);
            checkMark.setActivated(fragment.isReady() && fragment.addItem(collection));
            placeholderView.setActivated(fragment.isReady() && fragment.addItem(collection));
        }
    }

    public interface ItemClickListener
    {
        void onItemClicked(MediaContainer miCollection, MediaItem5 item);
    }
}
