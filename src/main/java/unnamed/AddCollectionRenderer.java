package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.mediaitem.MediaItemView;

/**
 * The first cell of the collection picker's grid: an add-collection tile with its title. It has
 * no data; a tap asks the picker to start a new collection.
 */
public class AddCollectionRenderer extends ListItemAdapter<MediaItemView, Object> {

    public final CollectionPickerDialog host;
    public SharedState.Builder sharedState;

    public AddCollectionRenderer(CollectionPickerDialog host) {
        super(R.layout.popup_collection_list_item);
        this.host = host;
    }

    @Override
    public MediaItemView findHeader(View root) {
        MediaItemView thumbnail = root.findViewById(R.id.popup_collection_list_item_thumbnail);
        // Built once, with the first cell's context, like the picker's other cells.
        if (sharedState == null) {
            sharedState = new SharedState.Builder(root.getContext());
            sharedState.setDecorations(new PlaybackBehavior(sharedState), new BadgeDecoration(sharedState));
        }
        thumbnail.setSharedState(sharedState);
        thumbnail.setDrawableRes(R.drawable.i_32_other_collections_add);
        TextView label = root.findViewById(R.id.popup_collection_list_item_label);
        label.setText(R.string.create_collection_phone_title);
        // No name is proposed for the new collection.
        root.setOnClickListener(view -> host.startRequest(null));
        return thumbnail;
    }
}
