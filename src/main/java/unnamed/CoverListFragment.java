package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.midrive.list.MiDriveCoverLayout;

public abstract class CoverListFragment extends DriveListFragment implements MiDriveCoverLayout.ClickListener {

    public MediaItemAdapter firstAdapter;
    public GroupedItemAdapter secondAdapter;

    @Override
    public void onAddClicked(MediaItem4 item) {
        bindItem(item, false, false);
    }

    /**
     * Items with a group use secondAdapter, all others use firstAdapter. Both are null until
     * onViewCreated.
     */
    public ListItemAdapter<?, MediaItem4> adapterFor(MediaItem4 item) {
        return item.getParentId() != null ? secondAdapter : firstAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created with the view, so they are rebuilt each time the view is recreated.
        firstAdapter = new MediaItemAdapter(this);
        secondAdapter = new GroupedItemAdapter(this);
        setListAdapter(new CoverListAdapter(view.getContext(), firstAdapter, secondAdapter));
    }
}
