/*
 * Static helpers that look up, add and flush fragments on an AndroidX FragmentManager and report
 * whether fragment state has been saved. findOrAddFragment and ensureRootFragment look a tag up
 * first and add only when it is free, into a container through addFragment or with no container
 * through removeFragment. Both commit with commitAllowingStateLoss, so the work runs later unless
 * executePending or addFragmentNow flushes it. findByClass walks the insertion-ordered map from
 * getFragmentMap and returns the first instance of the class. Several helpers return null or do
 * nothing for a null manager, but executePending and addFragmentNow do not.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentHelper {

    /**
     * Adds the fragment under tag with no container view; committing with state loss allowed lets
     * it go through even after the manager has saved its state. A null manager or fragment makes
     * it a no-op.
     */
    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        if(fragmentManager != null && fragment != null) {
            fragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
        }
    }

    /**
     * Uses the fixed tag "root_fragment", so once any fragment holds that tag, later calls return
     * that fragment and ignore the one passed in.
     */
    public static <T extends Fragment> T ensureRootFragment(FragmentManager fragmentManager, T fragment, int containerId) {
        return findOrAddFragment(fragmentManager, fragment, "root_fragment", containerId);
    }

    public static <T extends Fragment> T findOrAddFragment(FragmentManager fragmentManager, T fragment, String tag, int containerId) {
        if(fragmentManager != null && fragment != null) {
            // Commits here are queued rather than run at once, so a fragment added by an earlier
            // call is not found under its tag until pending transactions have run (see
            // addFragmentNow).
            Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
            boolean contains = oldFragment != null;

            if(!contains) {
                // A positive containerId places the fragment in that container; zero or a negative
                // id adds it with no container.
                if(containerId > 0)
                    addFragment(fragmentManager, fragment, tag, containerId);
                else
                    removeFragment(fragmentManager, fragment, tag);
            }

            // The cast is unchecked, so a fragment of another type under this tag fails with
            // ClassCastException where the caller assigns the result, not here.
            return contains ? (T) oldFragment : fragment;
        }

        return null;
    }

    public static <T extends Fragment> T findById(FragmentManager fragmentManager, int id) {
        // Same unchecked cast as findOrAddFragment; returns null when the manager is null or no
        // fragment has that id.
        return fragmentManager != null ? (T) fragmentManager.findFragmentById(id) : null;
    }

    public static <T extends Fragment> T findByClass(FragmentManager fragmentManager, Class<T> cls) {
        Map<String, Fragment> fragmentMap = getFragmentMap(fragmentManager);

        if(fragmentMap != null) {
            for (Map.Entry<String, Fragment> pair : fragmentMap.entrySet()) {
                Fragment fragment = pair.getValue();

                // isInstance also matches subclasses, and the first match in the manager's list
                // order wins.
                if(cls.isInstance(fragment))
                    return cls.cast(fragment);
            }
        }

        return null;
    }

    public static <T extends Fragment> void consumeByClass(FragmentManager fragmentManager, Class<T> cls, ResultCallback<T> callback) {
        T fragment = findByClass(fragmentManager, cls);

        // The callback runs synchronously on the calling thread, and not at all when nothing
        // matches.
        if(fragment != null)
            callback.onResult(fragment);
    }

    public static <T extends Fragment> T findByTag(FragmentManager fragmentManager, String tag) {
        return fragmentManager != null ? (T) fragmentManager.findFragmentByTag(tag) : null;
    }

    public static <T extends Fragment> T findByPredicate(FragmentManager fragmentManager, Class<T> cls) {
        Fragment fragment = FragmentFinder.findFragment(fragmentManager, cls::isInstance);
        // Class.cast passes null through, so when nothing matches the result is null rather than
        // an exception.
        T result = cls.cast(fragment);
        return result;
    }

    /**
     * The fragments the manager holds, keyed by their description, which names each one's unique
     * id; null for a null manager.
     */
    public static Map<String, Fragment> getFragmentMap(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return null;
        }
        // LinkedHashMap keeps the order of getFragments(), which findByClass relies on to pick the
        // first match.
        Map<String, Fragment> fragments = new LinkedHashMap<>();
        for (Fragment fragment : fragmentManager.getFragments()) {
            fragments.put(fragment.toString(), fragment);
        }
        return fragments;
    }

    /**
     * Saved when either the manager that holds the fragment or its own child manager has saved its
     * state; a fragment with no parent manager counts as not saved on that side.
     */
    public static boolean isStateSaved(Fragment fragment) {
        boolean saved = fragment.isStateSaved();
        // getChildFragmentManager throws while the fragment has no host, so the child manager is
        // asked only once the fragment is attached.
        if (!saved && fragment.getHost() != null) {
            saved = fragment.getChildFragmentManager().isStateSaved();
        }
        return saved;
    }

    /**
     * A stopped activity counts as saved, as the manager reports it.
     */
    public static boolean isActivityStateSaved(FragmentActivity activity) {
        return activity.getSupportFragmentManager().isStateSaved();
    }

    public static void executePending(FragmentManager fragmentManager) {
        // Runs queued transactions synchronously; it must be called on the main thread, and a null
        // manager throws NullPointerException.
        fragmentManager.executePendingTransactions();
    }

    /**
     * Null while the fragment is not attached to a host.
     */
    public static FragmentManager getChildManager(Fragment fragment) {
        return fragment.getHost() != null ? fragment.getChildFragmentManager() : null;
    }

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag, int containerId) {
        if(fragmentManager != null && fragment != null && containerId > 0) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // replace removes whatever fragments already sit in containerId, so the container's
            // content is swapped rather than stacked.
            ft.replace(containerId, fragment, tag);
            ft.commitAllowingStateLoss();
        }
    }

    public static void addFragmentNow(FragmentManager fragmentManager, Fragment fragment, String tag, int containerId) {
        addFragment(fragmentManager, fragment, tag, containerId);
        // Flushes the commit so the fragment is attached when this returns; this call is
        // unguarded, so a null manager throws here even though addFragment ignored it.
        fragmentManager.executePendingTransactions();
    }
}
