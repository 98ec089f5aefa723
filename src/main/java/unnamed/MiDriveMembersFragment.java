package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

/**
 * Shows the members of a MiDrive.
 */
public class MiDriveMembersFragment extends AbstractMiDriveMembersFragment {
    @Override
    public void updateActionBar() {
        super.updateActionBar();
        final ToolbarView router = getRouter();
        router.setTitle(R.string.midrive_members_title);
        router.setNavigationIcon(R.drawable.i_24_nav_cross, R.color.green);
    }

    @Override
    public void onAddMembersClicked() {
        // Clicks that arrive after the fragment stops being active are ignored.
        if (!isActive())
            return;
        final UserState state = UserState.getInstance();
        // A guest user gets the login dialog instead; otherwise the drive route built
        // from this MiDrive's id goes to removeHostItem.
        if (state.isGuest())
            LoginDialog.show(getFragmentManager());
        else removeHostItem(FragmentRouter.newDriveRouteWithBase(getMiDriveId()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mi_drive_drawer_list, container, false);
    }
}
