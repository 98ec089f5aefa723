/*
 * Shows media items as checkable thumbnails in a wallpaper source list. A click flips the view's
 * check mark and toggles the item's id in the shared selection set. Each time an item is shown,
 * the check mark is restored from that set.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.mediaitem.MediaItemView;

public class WallpaperSourceItemBinder extends ListItemAdapter<MediaItemView, MediaItem5> {
    public final SelectionSet<MediaItem5> selectionState;
    public SharedState.Builder sharedState;

    public WallpaperSourceItemBinder(SelectionSet<MediaItem5> selectionState) {
        super(R.layout.wallpaper_sources_list_item);
        this.selectionState = selectionState;
    }

    /**
     * The view and the selection set are flipped together, so they stay in step as long as the
     * view started with the set's value.
     */
    private void toggleItemChecked(View view) {
        MediaItemView itemView = (MediaItemView) view;
        itemView.setChecked(!itemView.isChecked());

        MediaItem5 data = getData(view);
        // Uses the same key 2 that onItemDetached reads back.
        selectionState.toggle(2, data.getId());
    }

    @Override
    public MediaItemView findHeader(View view) {
        MediaItemView retval = view.findViewById(R.id.thumbnail);
        retval.setCheckable(true);
        retval.setOnClickListener(this::toggleItemChecked);

        // Built from the first view's context and its three decorations, then shared by every
        // later item view.
        if (sharedState == null) {
            sharedState = new SharedState.Builder(view.getContext());
            sharedState.setDecorations(new SharedState[]{
                    new PlaceholderRenderer(sharedState),
                    new ImageFitRenderer(sharedState, false),
                    new CheckmarkDecoration(sharedState)});
        }
        retval.setSharedState(sharedState);
        retval.setScaleToViewSize(false);
        return retval;
    }

    @Override
    public void onItemDetached(View view,
                                  MediaItemView holder,
                                  MediaItem5 data) {
        // Reads the selection set each time, so a reused view shows this item's checked state, not
        // the previous item's.
        holder.setChecked(
                selectionState.isSelected(
                        2, data.getId()));
        holder.setMediaItemInfo(data);
    }
}
