package unnamed;

import androidx.fragment.app.Fragment;

import com.brirotix.app.NavigationTransition;

import java.util.ArrayList;
import java.util.function.Supplier;

/**
 * The route stack of a fragment that hosts routes of its own (RouteHostFragment, the route
 * dialogs). The stack starts with the route that the given factory makes. Each stack entry stands
 * for the host, and its child entry for the route shown under it, so that
 * BaseRouteFragment.navigateToRoute finds the route below getTopEntry.
 */
public final class FragmentPresenter implements RouteHost {

    public static final String ROUTE_TAG = "com.brirotix.app.AppFragment.ROUTE_FRAGMENT";

    public final Fragment fragment;
    public final Supplier<FragmentRoute> firstRoute;
    public final ArrayList<RouteEntry> entries = new ArrayList<>();
    /**
     * Set by setTransition and played by the next route shown; null when none is waiting.
     */
    public NavigationTransition transition;

    public FragmentPresenter(Fragment fragment, Supplier<FragmentRoute> firstRoute) {
        this.fragment = fragment;
        this.firstRoute = firstRoute;
    }

    /**
     * The stack, with the first route put in on the first call. A null first route leaves the
     * stack empty.
     */
    public ArrayList<RouteEntry> getEntries() {
        if (entries.isEmpty()) {
            FragmentRoute route = firstRoute.get();
            if (route != null) {
                entries.add(newEntry(route));
            }
        }
        return entries;
    }

    public RouteEntry newEntry(FragmentRoute route) {
        RouteEntry hostEntry = new RouteEntry((Class<? extends BaseRouteFragment>) null, null);
        RouteEntry child = hostEntry.createChild(route.fragmentClass.asSubclass(BaseRouteFragment.class), route.args);
        // The protected items' code screen shows the items as its own route once the code is in.
        if (route.fragmentClass == SecurityCodeFragment.class) {
            child.createChild(ProtectedCollectionContentFragment.class, null);
        }
        return hostEntry;
    }

    public int indexOf(FragmentRoute route) {
        ArrayList<RouteEntry> stack = getEntries();
        for (int i = stack.size() - 1; i >= 0; i--) {
            RouteEntry child = stack.get(i).next();
            if (child.fragmentClass == route.fragmentClass && Utilities.bundlesEqual(child.arguments, route.args)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows the route at the top of the stack in the host, once the host is added. A waiting
     * transition is handed to the host's routes first; a route dialog shows the route itself.
     */
    public void showTop() {
        if (fragment instanceof RouteHostDialog) {
            ((RouteHostDialog) fragment).showTopRoute();
            return;
        }
        if (!(fragment instanceof BaseRouteFragment) || !fragment.isAdded()) {
            return;
        }
        BaseRouteFragment host = (BaseRouteFragment) fragment;
        host.navigateToRoute(ROUTE_TAG);
        if (transition != null) {
            NavigationTransition pending = transition;
            transition = null;
            host.dispatchTransition(pending);
        }
    }

    @Override
    public void addRoute(FragmentRoute route) {
        getEntries().add(newEntry(route));
        showTop();
    }

    /**
     * The route fragments open a screen through this call (BaseRouteFragment.removeHostItem), so it
     * shows the route on top, as addRoute does; a route already in the stack comes back to the top
     * with the routes above it dropped, as navigateTo does, but at once.
     */
    @Override
    public void removeRoute(FragmentRoute route) {
        int index = indexOf(route);
        if (index < 0) {
            addRoute(route);
            return;
        }
        entries.subList(index + 1, entries.size()).clear();
        showTop();
    }

    @Override
    public void dropRoute(FragmentRoute route) {
        int index = indexOf(route);
        if (index < 0) {
            return;
        }
        boolean wasTop = index == entries.size() - 1;
        entries.remove(index);
        if (wasTop) {
            showTop();
        }
    }

    @Override
    public void replaceRoute(FragmentRoute oldRoute, FragmentRoute newRoute) {
        int index = indexOf(oldRoute);
        if (index < 0) {
            return;
        }
        entries.set(index, newEntry(newRoute));
        if (index == entries.size() - 1) {
            showTop();
        }
    }

    /**
     * A route already in the stack comes back to the top with the routes above it dropped; any
     * other route is added on top, once the shown route has kept its state in its own entry
     * (navigateToRoute detaches it into the new top entry, which stands for another route), so
     * that back shows it as it was left. This runs after the pending changes of the caller (a
     * menu that asked for the route is dismissed after it asked), so that the state kept is the
     * one a user left.
     */
    @Override
    public void navigateTo(FragmentRoute route) {
        MainThreadScheduler.getInstance().post(() -> {
            int index = indexOf(route);
            if (index < 0) {
                BaseRouteFragment shown = fragment instanceof BaseRouteFragment ? ((BaseRouteFragment) fragment).childRoute : null;
                RouteEntry top = getEntries().isEmpty() ? null : entries.get(entries.size() - 1).next();
                if (shown != null && shown.isAdded() && !((BaseRouteFragment) fragment).isRouteChanged(shown, top)) {
                    top.savedState = fragment.getChildFragmentManager().saveFragmentInstanceState(shown);
                }
                getEntries().add(newEntry(route));
            } else {
                entries.subList(index + 1, entries.size()).clear();
            }
            showTop();
        });
    }

    @Override
    public void reset() {
        ArrayList<RouteEntry> stack = getEntries();
        if (stack.size() > 1) {
            stack.subList(1, stack.size()).clear();
            showTop();
        }
    }

    /**
     * Drops the top route.
     *
     * @return false when only the first route is left
     */
    @Override
    public boolean popBackStack() {
        ArrayList<RouteEntry> stack = getEntries();
        if (stack.size() <= 1) {
            return false;
        }
        stack.remove(stack.size() - 1);
        showTop();
        return true;
    }

    @Override
    public boolean hasFragment(Class<?> fragmentClass) {
        for (RouteEntry entry : getEntries()) {
            if (entry.next().fragmentClass == fragmentClass) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasFragmentType(Class<? extends BaseRouteFragment> fragmentType) {
        for (RouteEntry entry : getEntries()) {
            if (fragmentType.isAssignableFrom(entry.next().fragmentClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A transition of type none clears the waiting one.
     */
    @Override
    public void setTransition(NavigationTransition transition) {
        this.transition = transition != null && transition.getType() != NavigationTransition.ofNone().getType() ? transition : null;
    }

    @Override
    public boolean isTransitioning() {
        return transition != null;
    }

    @Override
    public boolean hasEntries() {
        return !getEntries().isEmpty();
    }

    /**
     * The host itself when it is a route; otherwise the route it shows under the route tag.
     */
    @Override
    public BaseRouteFragment getTopFragment() {
        if (fragment instanceof BaseRouteFragment) {
            return (BaseRouteFragment) fragment;
        }
        Fragment child = fragment.isAdded() ? fragment.getChildFragmentManager().findFragmentByTag(ROUTE_TAG) : null;
        return child instanceof BaseRouteFragment ? (BaseRouteFragment) child : null;
    }

    /**
     * The entry that matches getTopFragment: the top host entry, or its child when the top
     * fragment is the route under a host that is no route.
     */
    @Override
    public RouteEntry getTopEntry() {
        ArrayList<RouteEntry> stack = getEntries();
        if (stack.isEmpty()) {
            return null;
        }
        RouteEntry top = stack.get(stack.size() - 1);
        return fragment instanceof BaseRouteFragment ? top : top.next();
    }
}
