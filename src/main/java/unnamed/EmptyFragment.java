/*
 * Fragment that inflates an empty layout and, each time it is reported shown, navigates to a fixed
 * route, then hands its router and current visibility hint to the resulting child route fragment
 * when one exists.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

public class EmptyFragment extends BaseRouteFragment {

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();

        this.navigateToRoute("com.brirotix.app.AppFragment.ROUTE_FRAGMENT");
        BaseRouteFragment childFragment = getChildRoute();
        if (childFragment != null) {
            childFragment.setRouter(getRouter());
            childFragment.setUserVisibleHint(this.getUserVisibleHint());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.empty_fragment, container, false);
    }
}
