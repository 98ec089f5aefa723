/*
 * Drive list screen whose list is fed by two adapters, one for drive cover items and one for
 * pending items, combined into a CoverListAdapter. The adapters and the data source are created in
 * onViewCreated, and adapterFor routes each item to one of them. Add clicks bind the item with
 * both flags false.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.midrive.list.MiDriveCoverLayout;

public abstract class CoverListFragment extends DriveListFragment implements MiDriveCoverLayout.ClickListener {

    public DriveCoverItemAdapter firstAdapter;
    public PendingMidriveAdapter secondAdapter;

    @Override
    public void onAddClicked(MediaContainer item) {
        bindItem(item, false, false);
    }

    /**
     * Invitations to a drive not joined yet use secondAdapter, all others use firstAdapter. Both
     * are null until onViewCreated.
     */
    public ListItemAdapter<?, MediaContainer> adapterFor(MediaContainer item) {
        return (ListItemAdapter<?, MediaContainer>) (item.getShareInfo() != null ? secondAdapter : firstAdapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both adapters get this fragment as their listener and are rebuilt each time the view is
        // created.
        firstAdapter = new DriveCoverItemAdapter(this);
        secondAdapter = new PendingMidriveAdapter(this);
        setDataSource(new CoverListAdapter(view.getContext(), firstAdapter, secondAdapter));
    }
}
