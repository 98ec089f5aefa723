/*
 * Binds collection entries to list rows of cover carousels and keeps each row's carousel position
 * across recycling and state saves. bindViewHolder unwraps the MediaItemWrapper and hands its
 * container to the holder. The holder wires clicks to the CollectionActionListener and restores
 * the position stored in savedPositions under the container's id. The carousel reports each new
 * position back into that map, and saveState and restoreState carry the map through a Bundle under
 * the key "positions".
 */
package unnamed;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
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

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;

public final class CollectionListAdapter implements TypedItemViewBinder<CollectionListAdapter.CollectionViewHolder, MediaItemWrapper> {
    /**
     * Carousel index per collection id, shared by every holder this adapter creates.
     */
    public final HashMap<Long, Integer> savedPositions = new HashMap<>();
    public CollectionActionListener listener;

    public interface CollectionActionListener {
        void onCollectionClick(MediaContainer item4, MediaItem5 item5);
        void onMenuClick(View anchor, MediaContainer item);
    }

    public CollectionListAdapter(CollectionActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(CollectionViewHolder holder, MediaItemWrapper item) {
        holder.bind(item.getItem());
    }

    @Override
    public CollectionViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.mi_collection_list_item, parent, false);
        return new CollectionViewHolder(view);
    }

    /**
     * Merges the saved map into the current one rather than replacing it. A null state, or a
     * Bundle without "positions", leaves the map unchanged, and a state that is not a Bundle
     * throws ClassCastException.
     */
    public void restoreState(Parcelable state) {
        if(state == null) return;
        Bundle bundle = (Bundle) state;
        Serializable positions = bundle.getSerializable("positions");
        if(positions == null) return;
        HashMap<Long, Integer> saved = (HashMap<Long, Integer>) positions;
        for(int i = 0; i < saved.size(); i++) {
            savedPositions.putAll(saved);
        }
    }

    public Parcelable saveState() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("positions", savedPositions);
        return bundle;
    }

    /**
     * Picks the text by which counts are positive: 3 photos and 0 videos give the photo plural
     * alone, 3 and 2 join both through split_and, and 0 and 0 give an empty string.
     */
    public final String buildCountText(Resources resources, int photos, int videos) {
        String photosCountText = resources.getQuantityString(R.plurals.photos_count, photos, photos);
        String videosCountText = resources.getQuantityString(R.plurals.videos_count, videos, videos);
        if(photos > 0 && videos > 0) return resources.getString(R.string.split_and, photosCountText, videosCountText);
        if(photos > 0) return photosCountText;
        if(videos > 0) return videosCountText;
        return "";
    }

    public final class CollectionViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView nameView;
        public MiCollectionCoverView coverView;
        public ImageView placeholderView;
        public MiCollectionsRequestView requestView;
        public View menuButton;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameView = itemView.findViewById(R.id.collection_name);
            this.coverView = itemView.findViewById(R.id.collection_cover);
            this.menuButton = itemView.findViewById(R.id.mi_collection_list_item_menu_button);
            this.requestView = itemView.findViewById(R.id.mi_collection_request_view);
            this.placeholderView = itemView.findViewById(R.id.collection_placeholder);

            Resources resources = itemView.getResources();
            // Sizes the placeholder to the screen width less 92 dp (the two 46 dp side margins) at
            // a 3:2 ratio. If 92 dp comes to 276 px on a 1080 px screen, the placeholder is 804 by
            // 536.
            double width = resources.getDisplayMetrics().widthPixels - Utilities.dpToPx(resources, 92);
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams((int) width, (int) (width / 1.5));
            ((FrameLayout.LayoutParams) params).setMargins(Utilities.dpToPx(resources, 46), Utilities.dpToPx(resources, 44), Utilities.dpToPx(resources, 46), 0);
            placeholderView.setLayoutParams(params);
        }

        private void onCoverClick(MediaContainer item, View view) {
            MediaItem5 photo = null;
            // Index 0 passes null, the same as a placeholder click, so the listener gets a photo
            // only when the cover shows a later item.
            if(coverView.getCurrentItemIndex() != 0) {
                photo = coverView.getCurrentItem();
            }

            listener.onCollectionClick(item, photo);
        }

        private void onPlaceholderClick(MediaContainer item, View view) {
            listener.onCollectionClick(item, null);
        }

        private void onMenuButtonClick(MediaContainer item, View view) {
            listener.onMenuClick(view, item);
        }

        private void savePosition(long key, int position) {
            savedPositions.put(key, position);
        }

        public void bind(MediaContainer item) {
            Resources resources = itemView.getResources();
            boolean isTablet = Utilities.isTablet(itemView.getContext());

            long itemId = item.getId();

            // Listeners are reset on every bind because holders are reused and each lambda
            // captures this item.
            coverView.setOnClickListener((v) -> onCoverClick(item, v));
            placeholderView.setOnClickListener((v) -> onPlaceholderClick(item, v));
            menuButton.setOnClickListener((v) -> onMenuButtonClick(item, v));

            coverView.setRatio(isTablet ? 1f : 1.5f);
            coverView.setScrollImmediately(isTablet);
            nameView.setText(item.getTitle());
            int photoCount = item.getPhotoCount(), videoCount = item.getVideoCount();
            String counterText = buildCountText(resources, photoCount, videoCount);

            // A hidden collection takes the protect-eye placeholder even if it has items, and an
            // empty one gets the generic placeholder, both drawn at alpha 76 of 255. Only a
            // visible, non-empty collection fills the cover and hides the placeholder.
            if(item.isHidden()) {
                coverView.setItems(Collections.emptyList(), counterText);
                placeholderView.setVisibility(View.VISIBLE);
                placeholderView.setImageResource(R.drawable.i_72_protect_eye_invisible);
                placeholderView.setImageAlpha(76);
            } else if(item.getItems().size() == 0) {
                coverView.setItems(Collections.emptyList(), counterText);
                placeholderView.setVisibility(View.VISIBLE);
                placeholderView.setImageResource(R.drawable.i_72_other_collections);
                placeholderView.setImageAlpha(76);
            } else {
                coverView.setItems(item.getItems(), counterText);
                placeholderView.setVisibility(View.GONE);
            }
            coverView.setCounterOrientation(item.isHidden() ? Gravity.CENTER : Gravity.RIGHT);
            coverView.setCounterTextColor(resources.getColor(item.isHidden() ? R.color.gray : R.color.white));

            requestView.setMiCollection(item.getId(), item.getState() != 0);

            // Stops any scroll left over from the item this holder showed before, then jumps to
            // this collection's saved index if it has one.
            coverView.abortScroll();
            if(savedPositions.get(itemId) != null) coverView.scrollToIndex(savedPositions.get(itemId));
            // Each later position is stored under this item's id, so the next bind of the same
            // collection, in any holder, returns to it.
            coverView.setListener((position) -> savePosition(itemId, position));
        }
    }
}
