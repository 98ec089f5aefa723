package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import com.brirotix.ui.listview.ListView;
import com.brirotix.ui.mediaitem.MediaItemView;

/**
 * The cells of the device folder picker: each shows one media item, and a tap on it goes to the picker.
 */
public final class FolderItemProvider extends ListItemAdapter<Object, MediaItem5> {
    public final PickLocalFolderFragment host;
    public SharedState.Builder sharedState;

    public FolderItemProvider(PickLocalFolderFragment host) {
        super(0);
        this.host = host;
    }

    @Override
    public View inflateItem(LayoutInflater inflater, ListView list) {
        // One shared state serves every cell; it is built on the first inflate.
        if (sharedState == null) {
            sharedState = new SharedState.Builder(list.getContext());
            sharedState.setDecorations(new SharedState[]{new ImageFitRenderer(sharedState, true)});
        }
        MediaItemView view = new MediaItemView(list.getContext());
        view.setSharedState(sharedState);
        view.setOnClickListener(v -> consumeData(v, host::onItemClicked));
        return view;
    }

    @Override
    public void onBindItem(View view, Object header, MediaItem5 item) {
        ((MediaItemView) view).setMediaItemInfo(item);
    }
}
