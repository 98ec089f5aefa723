/*
 * Shows an empty view and, each time it is shown, navigates to the app's route fragment, then
 * passes its own router and user-visible hint on to the child route, when there is one, so that
 * child behaves as shown here.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

public class RoutingPlaceholderFragment extends BaseRouteFragment {

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        navigateToRoute("com.brirotix.app.AppFragment.ROUTE_FRAGMENT");
        BaseRouteFragment childFragment = getChildRoute();
        if (childFragment != null) {
            childFragment.setRouter(getRouter());
            childFragment.setUserVisibleHint(getUserVisibleHint());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.empty_fragment, container, false);
    }
}
