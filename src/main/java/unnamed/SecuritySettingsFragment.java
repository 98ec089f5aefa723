/*
 * Hosts the security settings screen. On route setup it navigates to the app fragment route and
 * hands its router to the resulting child route. It inflates the security settings layout and
 * keeps back presses while a transition is running.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;

public final class SecuritySettingsFragment extends RouteHostFragment {
    @Override
    public void onRouteSetup() {
        super.onRouteSetup();
        navigateToRoute("com.brirotix.app.AppFragment.ROUTE_FRAGMENT");
        BaseRouteFragment content = getChildRoute();
        // Skipped when there is no child route.
        if (content != null) content.setRouter(getRouter());
    }

    @Override
    public FragmentRoute createPresenter() {
        return FlowFragments.newSimpleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_security_settings, container, false);
    }

    @Override
    public boolean handleBackPressed() {
        if (super.handleBackPressed()) return true;
        return isTransitioning();
    }
}
