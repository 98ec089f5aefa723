/*
 * Binds MediaContainer rows to a checkable thumbnail and a text label, keeping selection in a
 * SelectionSet keyed by source type and id. findHeader wires each row's views once and creates one
 * SharedState.Builder on first use, which every later row reuses; onItemDetached fills a holder
 * from its data. A click flips the thumbnail's check mark and toggles the same key in the store.
 * Rebinding reads the mark back from the store, so the view and the store stay in step.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.mediaitem.MediaItemView;

/**
 * Adapter for list items showing a selectable media thumbnail with a text label.
 */
public class LabeledMediaItemAdapter extends ListItemAdapter<LabeledMediaItemAdapter.ViewHolder, MediaContainer> {

    /**
     * Keyed by the pair (getSourceType(data), data.getId()); read when a row is bound and toggled
     * on each click.
     */
    public final SelectionSet<MediaContainer> selectionStore;

    /* Shared rendering logic that is reused by all items */
    public SharedState.Builder sharedState;

    public LabeledMediaItemAdapter(SelectionSet<MediaContainer> selectionStore) {
        super(R.layout.wallpaper_sources_labeled_list_item);
        this.selectionStore = selectionStore;
    }

    private void onItemClick(View view) {
        ViewHolder holder = (ViewHolder) getLayoutState(view).getItem();
        MediaItemView thumbnail = holder.thumbnail;
        // The mark is flipped locally and the store toggled once, so both stay in agreement only
        // if they agreed before the click, which binding ensures by reading the mark from the
        // store.
        boolean wasChecked = thumbnail.isChecked();
        thumbnail.setChecked(!wasChecked);
        MediaContainer data = getData(view);

        selectionStore.toggle(getSourceType(data), data.getId());
    }

    @Override
    public void onItemDetached(View view, ViewHolder holder, MediaContainer data) {
        // The check state comes from the store, not from the recycled view, so a reused view does
        // not carry the previous row's mark.
        holder.thumbnail.setChecked(selectionStore.isSelected(getSourceType(data), data.getId()));
        bindMedia(holder, data);
        holder.label.setText(data.getTitle());
    }

    @Override
    public ViewHolder findHeader(View view) {
        ViewHolder holder = new ViewHolder();
        holder.thumbnail = (MediaItemView) view.findViewById(R.id.thumbnail);
        holder.label = (TextView) view.findViewById(R.id.label);

        holder.thumbnail.setCheckable(true);
        holder.thumbnail.setOnClickListener(this::onItemClick);

        // Built with the context of the first row view seen; every later holder gets this same
        // builder and its three decorations.
        if (sharedState == null) {
            sharedState = new SharedState.Builder(view.getContext());
            sharedState.setDecorations(new SharedState[]{
                new PlaceholderRenderer(sharedState),
                new ImageFitRenderer(sharedState, false),
                new CheckmarkDecoration(sharedState)
            });
        }
        holder.thumbnail.setSharedState(sharedState);
        holder.thumbnail.setScaleToViewSize(false);

        return holder;
    }

    /**
     * The wallpaper source type of a row, as WallpaperSourcesUpdater takes it: 4 for a device
     * folder, 3 for a collection.
     */
    public static int getSourceType(MediaContainer data) {
        // Type 128 maps to 4 and any other type maps to 3, for example type 0 gives 3.
        return data.getType() == 128 ? 4 : 3;
    }

    public final void bindMedia(ViewHolder holder, MediaContainer data) {
        holder.thumbnail.setMediaItemInfo(data.getMediaItem());
    }

    public static class ViewHolder {
        public MediaItemView thumbnail;
        public TextView label;

    }

}
