package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * A route that hosts a stack of routes of its own, starting with the one createPresenter makes.
 * Its child routes reach the stack through getRouteHost; back drops the top route unless a shown
 * route took it.
 */
public abstract class RouteHostFragment extends BaseRouteFragment {

    public final FragmentPresenter presenter;

    public RouteHostFragment() {
        // The presenter takes a reference to createPresenter rather than its result.
        presenter = new FragmentPresenter(this, this::createPresenter);
    }

    /**
     * The first route of the stack.
     */
    public abstract FragmentRoute createPresenter();

    /**
     * A host made anew (a change of the phone's settings) takes back the routes it had, one of
     * which its restored child route is, rather than showing its first route over that child.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            for (Bundle route : savedInstanceState.<Bundle>getParcelableArrayList("routes")) {
                presenter.entries.add(presenter.newEntry(FragmentRoute.fromBundle(route)));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<Bundle> routes = new ArrayList<>();
        for (RouteEntry entry : presenter.entries) {
            routes.add(new FragmentRoute(entry.next().fragmentClass, entry.next().arguments).toBundle(false));
        }
        outState.putParcelableArrayList("routes", routes);
    }

    @Override
    public RouteHost getRouteHost() {
        return presenter;
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        onRouteSetup();
    }

    /**
     * Called in each pass while the route is shown, once it has its router, so that a subclass
     * can open its routes and hand the router to the one shown.
     */
    public void onRouteSetup() {
    }

    /**
     * Back reaches a route host shown as another's route through its handleBackPressed.
     */
    @Override
    public boolean onBackPressed() {
        return handleBackPressed();
    }

    /**
     * @return true when a shown route took the press or it dropped the top route of the stack
     */
    public boolean handleBackPressed() {
        return super.onBackPressed() || isChildResumed() || presenter.popBackStack();
    }
}
