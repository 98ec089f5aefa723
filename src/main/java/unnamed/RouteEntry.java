package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Mutable holder for a name, a url and a target. No field is checked.
 * <p>
 * In a host's back stack an entry stands for one route fragment: its class and arguments, the
 * state it left when it was detached, and the entry of its child route, so that a whole tree of
 * routes can be rebuilt as it was.
 */
public class RouteEntry
{
    public String name;
    public String url;
    public RouteTarget target;
    public Class<? extends BaseRouteFragment> fragmentClass;
    public Bundle arguments;
    public Fragment.SavedState savedState;
    public RouteEntry child;

    public RouteEntry(String name, String url, RouteTarget target)
    {
        this.name = name;
        this.url = url;
        this.target = target;
    }

    public RouteEntry(Class<? extends BaseRouteFragment> fragmentClass, Bundle arguments)
    {
        this.fragmentClass = fragmentClass;
        this.arguments = arguments;
    }

    /**
     * The entry of the child route, or null.
     */
    public RouteEntry next()
    {
        return child;
    }

    /**
     * The child entry for this class and these arguments. An entry that already stands for them
     * is kept with its own children. When the child entry stands for another route (the route
     * being left is detached into the entry of the route that replaces it), that entry is kept and
     * the one returned is linked to nothing, so the stack keeps showing its own route.
     */
    public RouteEntry createChild(Class<? extends BaseRouteFragment> fragmentClass, Bundle arguments)
    {
        if (child == null) {
            child = new RouteEntry(fragmentClass, arguments);
        } else if (child.fragmentClass != fragmentClass || !Utilities.bundlesEqual(child.arguments, arguments)) {
            return new RouteEntry(fragmentClass, arguments);
        }
        return child;
    }

    /**
     * A new fragment of the entry's class, with its arguments and the state it was left in.
     */
    public BaseRouteFragment fragment()
    {
        try {
            BaseRouteFragment fragment = fragmentClass.newInstance();
            fragment.setArguments(arguments);
            fragment.setInitialSavedState(savedState);
            return fragment;
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException("cannot create route " + fragmentClass.getName(), e);
        }
    }
}
