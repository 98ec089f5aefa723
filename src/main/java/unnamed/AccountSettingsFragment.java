/*
 * Hosts a master settings pane as a child fragment and splits toolbar control between it and the
 * current child route. After the view is created it finds or adds the master fragment. Each time
 * it is shown it navigates to a route and then assigns routers. With a master, the master gets
 * this fragment's router and the child gets a delegate that forwards only action buttons. Without
 * a master, the child gets the router directly.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

public final class AccountSettingsFragment extends BaseRouteFragment {

    /**
     * Null until onViewCreated runs, and stays null when the layout has no master container and
     * none was restored.
     */
    public AccountSettingsContentFragment masterFragment;


    /**
     * Only setActionButtons reaches this fragment's router; every other toolbar call keeps
     * NoOpToolbar's behaviour, so a child beside the master can set buttons but nothing else.
     */
    public ToolbarView actionButtonsDelegate = new NoOpToolbar() {
        @Override
        public void setActionButtons(ActionBarButton... views) {
            AccountSettingsFragment.this.getRouter().setActionButtons(views);
        }
    };

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        navigateToRoute("com.brirotix.app.AppFragment.ROUTE_FRAGMENT");
        BaseRouteFragment childFragment = getChildRoute();
        // The master owns the toolbar when present, so the child is limited to the action-button
        // delegate.
        if (masterFragment != null) {
            masterFragment.setRouter(getRouter());
            if (childFragment != null) {
                childFragment.setRouter(actionButtonsDelegate);
            }
        } else if (childFragment != null) {
            childFragment.setRouter(getRouter());
        }
    }

    public void refreshMaster() {
        if (masterFragment != null) {
            masterFragment.refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.account_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        masterFragment = (AccountSettingsContentFragment) FragmentHelper.findById(getChildFragmentManager(), R.id.account_settings_master);
        // A new master is added only when the container exists and this is a fresh start; on
        // restore the child fragment manager re-attaches the one found above, and adding another
        // would duplicate it.
        if (AppViewUtils.findChildView(view, R.id.account_settings_master) != null && savedInstanceState == null) {
            masterFragment = new AccountSettingsContentFragment();
            getChildFragmentManager().beginTransaction().add(R.id.account_settings_master, masterFragment, null).commit();
        }
    }
}
