package unnamed;

import com.brirotix.app.NavigationTransition;

/**
 * Holds the stack of routes that the route fragments below it show. A route reaches its host
 * through BaseRouteFragment.getRouteHost and navigates, adds, removes and replaces routes through it.
 */
public interface RouteHost {

    void addRoute(FragmentRoute route);

    /** Opens the route on top; the route fragments' removeHostItem opens screens through it. */
    void removeRoute(FragmentRoute route);

    /** Takes the route out of the stack; the route below shows when it was on top. */
    void dropRoute(FragmentRoute route);

    void replaceRoute(FragmentRoute oldRoute, FragmentRoute newRoute);

    void navigateTo(FragmentRoute route);

    /** Drops every route but the first. */
    void reset();

    boolean hasFragment(Class<?> fragmentClass);

    boolean hasFragmentType(Class<? extends BaseRouteFragment> fragmentType);

    void setTransition(NavigationTransition transition);

    boolean isTransitioning();

    boolean hasEntries();

    /** Drops the top route; false when only the first route is left. */
    boolean popBackStack();

    /** The route fragment at the top of the tree, the first that walks down the entries. */
    BaseRouteFragment getTopFragment();

    /** The entry of the top route fragment; each entry's next() is the entry of its child. */
    RouteEntry getTopEntry();
}
