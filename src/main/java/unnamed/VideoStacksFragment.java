/*
 * A media stacks screen that onCreate sets to mode 2 with an options menu, no selection and no
 * header, and that inflates its own layout. It exposes the timeline's items-by-id map, or null
 * when no timeline data is loaded, and returns no page target.
 */
package unnamed;

import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class VideoStacksFragment extends MediaStacksFragment implements FragmentHost {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMode(2);
        setHasOptionsMenu(true);
        setSelectable(false);
        setHeaderEnabled(false);

        TabletPickerFragment.attachSelection(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.brirotix.R.layout.video_stacks, container, false);
    }

    @Override
    public PageTarget getPageTarget() {
        return null;
    }

    @Override
    public LongSparseArray<MediaItem5> getItemsById() {
        DateSelection media = getTimelineData();
        return (media != null ? media.itemsById : null);
    }

    public void onItemUpdated(DriveSuggestionRow item) {
        // While inactive the update is ignored; otherwise the list view is told to mark changed
        // items through selectionHelper.
        if (isActive()) {
            long itemId = item.getId();
            getListView().markItemsChanged(selectionHelper);
        }
    }
}
