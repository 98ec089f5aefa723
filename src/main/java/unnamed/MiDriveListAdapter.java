/*
 * Adapts MediaContainer drives to popup_collection_list_item views: findHeader builds a ViewHolder
 * and a click listener for each view, and onItemDetached fills that holder from a drive. The
 * constructor's SharedState.Builder, with its decoration list, is shared by every cover view. The
 * adapter keeps no selection of its own; it reads and changes the one the dialog holds.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.mediaitem.MediaItemView;

/**
 * One drive a cell in the drive picker: its cover, checked while the drive is picked, and its name.
 * A tap picks or unpicks the drive in the dialog, which keeps the picked ids.
 */
public class MiDriveListAdapter extends ListItemAdapter<MiDriveListAdapter.ViewHolder, MediaContainer> {
    public final MiDriveListDialog dialog;
    public SharedState.Builder sharedState;

    public MiDriveListAdapter(MiDriveListDialog dialog) {
        super(R.layout.popup_collection_list_item);
        this.dialog = dialog;
        sharedState = new SharedState.Builder(dialog.getContext());
        // Every decoration is built against this one builder, so each cover draws with the same
        // set.
        sharedState.setDecorations(new SharedState[] {
                new ImageFitRenderer(sharedState, false),
                new FrameDecoration(sharedState, false),
                new GradientOverlayDecoration(sharedState),
                new FavoriteCheckDecorator(sharedState),
                new CollectionPlaceholderDrawer(sharedState),
        });
    }

    @Override
    public void onItemDetached(View view, ViewHolder holder, MediaContainer drive) {
        holder.cover.setMediaItemInfo(drive.getMediaItem());
        holder.name.setText(drive.getName());
        // The checked state is read from the dialog on every bind, so a reused view shows the pick
        // of the drive it now holds.
        holder.cover.setChecked(dialog.isSelected(drive.getId()));
    }

    @Override
    public ViewHolder findHeader(View root) {
        ViewHolder holder = new ViewHolder();
        holder.cover = root.findViewById(R.id.popup_collection_list_item_thumbnail);
        holder.cover.setSharedState(sharedState);
        holder.cover.setCheckable(true);
        holder.name = root.findViewById(R.id.popup_collection_list_item_label);
        // getData is called when the tap happens, not when the listener is made.
        root.setOnClickListener(clicked -> dialog.toggleSelection(getData(clicked)));
        return holder;
    }

    public static class ViewHolder {
        public MediaItemView cover;
        public TextView name;
    }
}
