/*
 * Hosts a FilePickerFragment as its child route inside a tablet layout that has its own action
 * bar. When shown, it navigates to the route, registers itself as the picker's callbacks and lends
 * the picker the action bar. Back presses go to the child first and otherwise close the picker,
 * and closing depends on the integer mode argument.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.ui.components.actionbar.ActionBar;
import com.brirotix.ui.sidebar.SidebarActivity;

public class TabletFilePickerFragment extends RouteHostFragment implements FilePickerFragment.Callbacks {

    public ActionBar actionBar;

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        navigateToRoute("com.brirotix.app.AppFragment.ROUTE_FRAGMENT");

        FilePickerFragment sf = (FilePickerFragment) getChildRoute();
        // Without a child picker, the callbacks and toolbar are left as they are.
        if (sf == null) return;

        sf.setCallbacks(this);

        // The bar is put in its default state before the picker receives it, and it is reset again
        // when the fragment is hidden.
        actionBar.showDefaultState();
        sf.setToolbar(actionBar);
    }

    private void onNavigationClicked(View v) {
        handleBackPressed();
    }

    @Override
    public void navigateBack() {
        close();
    }

    @Override
    public FragmentRoute createPresenter() {
        // Passes this fragment's arguments on to the picker route.
        return new FragmentRoute(FilePickerFragment.class, getArguments());
    }

    public final DriveItemsFragment findPickerParent() {
        Fragment pick = getParentFragment();

        // Walks up the parent chain to the nearest DriveItemsFragment; the result is null when
        // there is none.
        while (pick != null && !(pick instanceof DriveItemsFragment)) {
            pick = pick.getParentFragment();
        }

        return (DriveItemsFragment) pick;
    }

    public final int getMode() {
        // Integer.MIN_VALUE when no mode was given, which sends close to its default branch.
        return getIntArgument("mode", Integer.MIN_VALUE);
    }

    @Override
    public void close() {
        switch (getMode()) {
            case 4: {
                // Mode 4 requires the direct parent to be a RouteHostFragment; the cast throws
                // otherwise.
                RouteHostFragment sf = (RouteHostFragment) getParentFragment();

                sf.handleBackPressed();

                break;
            }

            case 6: {
                DriveItemsFragment zb = findPickerParent();

                if (zb != null) {
                    zb.setDrawerOpened(false);
                }

                break;
            }

            default: {
                // Inside a SidebarActivity, closing hides the uploads panel; otherwise the
                // activity's own back handling runs.
                if (getActivity() instanceof SidebarActivity) {
                    getSidebarActivity().hideUploadsPanel();
                } else {
                    getActivity().onBackPressed();
                }

                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_tablet_file_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // actionBar is first set here; notifyListenersShown and notifyListenersHidden depend on
        // the view having been created.
        actionBar = (ActionBar) AppViewUtils.findChildView(view, R.id.action_bar);
        actionBar.setNavigationBtnClickListener(this::onNavigationClicked);
    }

    @Override
    public boolean handleBackPressed() {
        // The child route gets the back press first. If it does not consume the press and no
        // transition is running, the picker closes. Returning true in every case keeps the press
        // from going any further.
        if (!super.handleBackPressed() && !isTransitioning()) {
            close();
        }

        return true;
    }

    @Override
    public void notifyListenersHidden() {
        super.notifyListenersHidden();
        actionBar.reset();
    }
}
