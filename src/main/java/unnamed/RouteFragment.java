package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;

public final class RouteFragment extends RouteHostFragment {
    /**
     * Reuses any RouteFragment already in the manager. rootRoute is stored only when a new one is
     * created, and the add is committed asynchronously.
     */
    public static RouteFragment addTo(FragmentManager manager, int containerViewId, FragmentRoute rootRoute) {
        RouteFragment fragment = FragmentHelper.findByClass(manager, RouteFragment.class);
        if (fragment == null) {
            Bundle args = new Bundle();
            args.putBundle("defaultRoute", rootRoute.toBundle(true));
            fragment = new RouteFragment();
            fragment.setArguments(args);
            manager.beginTransaction().add(containerViewId, fragment, null).commit();
        }

        return fragment;
    }

    @Override
    public FragmentRoute createPresenter() {
        return FragmentRoute.fromBundle(this.getBundleArgument("defaultRoute"));
    }

    @Override
    public void onResultReceived(int resultCode, Bundle result) {
        super.onResultReceived(resultCode, result);
        // A navigate result removes the matching route from the host.
        if (resultCode == R.id.message_app_navigate) {
            FragmentRoute request = FragmentRoute.fromBundle(result);
            removeHostItem(request);
            // The route's own messages follow in the same pass; its screen is added now, so they reach it.
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Starts the stack over for a section: every route but the first is dropped and route is shown
     * on top, under root.
     */
    public void navigateToRoot(FragmentRoute root, FragmentRoute route) {
        clearHostStack();
        navigateTo(route.withParent(root));
    }

    /**
     * While the phone's sidebar covers the content, the routes are hidden from the user: they block
     * focus and close the keyboard, and the toolbar shows no upload progress for them.
     */
    public void onSidebarShown() {
        setUserVisibleHint(false);
    }

    public void onSidebarHidden() {
        setUserVisibleHint(true);
    }

    public boolean isUploadProgressEnabled() {
        return getUserVisibleHint();
    }

    @Override
    public boolean isChildResumed() {
        // Also counts as resumed while a transition runs.
        return super.isChildResumed() || isTransitioning();
    }

    @Override
    public boolean isNestedRoute() {
        return this.isChildResumed();
    }

    @Override
    public void refreshAppState() {
        super.refreshAppState();
        if (getSidebarActivity() != null) {
            getSidebarActivity().refreshSidebar();
        }
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        // Navigates before the router is handed to the child route.
        navigateToRoute("com.brirotix.app.AppFragment.ROUTE_FRAGMENT");

        // Provide the current route into the active fragment
        BaseRouteFragment route = getChildRoute();
        if (route != null) {
            route.setRouter(getRouter());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.empty_fragment, container, false);
    }
}
