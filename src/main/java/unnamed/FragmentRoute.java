package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Where to navigate: the fragment class to show with its arguments, the route it sits under, and
 * the messages to post to the host along with it. A route travels in a Bundle.
 */
public final class FragmentRoute {

    public static final String KEY_CLASS = "routeClass";
    public static final String KEY_ARGS = "routeArgs";
    public static final String KEY_PARENT = "routeParent";

    public final Class<? extends Fragment> fragmentClass;
    public final Bundle args;
    public FragmentRoute parent;
    public ArrayList<Integer> messageIds;
    public ArrayList<Bundle> messageArgs;

    public FragmentRoute(Class<? extends Fragment> fragmentClass, Bundle args) {
        this.fragmentClass = fragmentClass;
        this.args = args;
    }

    /** A route to a fragment that takes no arguments. */
    public FragmentRoute(Class<? extends Fragment> fragmentClass) {
        this(fragmentClass, null);
    }

    /** The route to a fragment that its own factory built: its class, with its arguments. */
    public static FragmentRoute of(Fragment fragment) {
        return new FragmentRoute(fragment.getClass(), fragment.getArguments());
    }

    /** Puts this route under parent and returns this route. */
    public FragmentRoute withParent(FragmentRoute parent) {
        this.parent = parent;
        return this;
    }

    /**
     * Adds a message that the host gets after navigating to this route, and returns this route.
     */
    public FragmentRoute withMessage(int messageId, Bundle messageArg) {
        if (messageIds == null) {
            messageIds = new ArrayList<>();
            messageArgs = new ArrayList<>();
        }
        messageIds.add(messageId);
        messageArgs.add(messageArg);
        return this;
    }

    /** The bundle of the navigate message: this route, with or without the routes above it. */
    public Bundle buildArgs(boolean withParent) {
        return toBundle(withParent);
    }

    public Bundle toBundle(boolean withParent) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CLASS, fragmentClass.getName());
        bundle.putBundle(KEY_ARGS, args);
        if (withParent && parent != null) {
            bundle.putBundle(KEY_PARENT, parent.toBundle(true));
        }
        return bundle;
    }

    /** The route a bundle holds, or null for a null bundle or one that holds no route. */
    @SuppressWarnings("unchecked")
    public static FragmentRoute fromBundle(Bundle bundle) {
        if (bundle == null || bundle.getString(KEY_CLASS) == null) {
            return null;
        }
        Class<? extends Fragment> fragmentClass;
        try {
            fragmentClass = (Class<? extends Fragment>) Class.forName(bundle.getString(KEY_CLASS));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("unknown route class " + bundle.getString(KEY_CLASS), e);
        }
        FragmentRoute route = new FragmentRoute(fragmentClass, bundle.getBundle(KEY_ARGS));
        route.parent = fromBundle(bundle.getBundle(KEY_PARENT));
        return route;
    }
}
