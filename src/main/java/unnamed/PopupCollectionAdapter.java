/*
 * Binds picker-dialog rows, each with a checkable thumbnail and a name label, to collections.
 * Every thumbnail shares one SharedState builder and its decoration set. A row click asks the
 * hosting dialog to toggle that collection's selection. The checked state shown is read back from
 * the host each time a row is bound.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.mediaitem.MediaItemView;

public class PopupCollectionAdapter extends ListItemAdapter<PopupCollectionAdapter.ViewHolder, MediaContainer> {
    /**
     * Created once in the constructor and given to every thumbnail in `findHeader`, so all rows
     * draw with the same decorations.
     */
    public SharedState.Builder sharedState;
    public final CollectionPickerDialog host;

    public PopupCollectionAdapter(CollectionPickerDialog host) {
        super(R.layout.popup_collection_list_item);
        this.host = host;
        if (sharedState == null) {
            sharedState = new SharedState.Builder(host.getContext());
            // Each decoration is built with the same builder instance it is then attached to.
            sharedState.setDecorations(new SharedState[] {
                    new ImageFitRenderer(sharedState, false),
                    new FrameDecoration(sharedState, false),
                    new GradientOverlayDecoration(sharedState),
                    new FavoriteCheckDecorator(sharedState),
                    new CollectionPlaceholderDrawer(sharedState),
            });
        }
    }

    public static CollectionPickerDialog getHost(PopupCollectionAdapter adapter) {
        return adapter.host;
    }

    @Override
    public void onItemDetached(View view, ViewHolder holder, MediaContainer item) {
        // Fills an existing holder from the item. The checkmark comes from `host.isSelected`, so
        // rebinding reflects the latest selection.
        MediaItem5 mediaItem = item.getMediaItem();
        holder.thumbnail.setMediaItemInfo(mediaItem);
        holder.label.setText(item.getName());
        holder.thumbnail.setChecked(host.isSelected(item));
    }

    @Override
    public ViewHolder findHeader(View root) {
        // Sets up a new row. The shared state must be set before the row is used, and the row root
        // gets the single shared click listener.
        ViewHolder holder = new ViewHolder();
        holder.thumbnail = root.findViewById(R.id.popup_collection_list_item_thumbnail);
        holder.thumbnail.setSharedState(sharedState);
        holder.label = root.findViewById(R.id.popup_collection_list_item_label);
        holder.thumbnail.setCheckable(true);
        root.setOnClickListener(clickListener);
        return holder;
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked item is found with `getData` on the clicked view, and the host decides
            // what toggling means.
            getHost(PopupCollectionAdapter.this).toggleSelection(getData(view));
        }
    };

    public static class ViewHolder {
        public MediaItemView thumbnail;
        public TextView label;
    }
}
