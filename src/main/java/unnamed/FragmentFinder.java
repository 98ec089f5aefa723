package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Walks the fragments of a manager depth first: each fragment, then the fragments of its child
 * manager, in the order the managers hold them.
 */
public final class FragmentFinder {

    public static void forEachFragment(FragmentManager fragmentManager, Consumer<Fragment> action) {
        reduce(fragmentManager, (fragment, unused) -> {
            action.accept(fragment);
            return null;
        }, null);
    }

    /**
     * The step of forEachFragment as FragmentCallback folds it: the fragment goes to the action,
     * the folded value is not used.
     */
    public static void deliverResult(ResultCallback<Fragment> action, Fragment fragment, Object unused) {
        action.onResult(fragment);
    }

    /**
     * Folds every added fragment of the tree into the value, starting from initial. A fragment a
     * running transaction has put in the manager but not yet attached to the host is passed over.
     */
    public static <T> T reduce(FragmentManager fragmentManager, BiFunction<Fragment, T, T> function, T initial) {
        T result = initial;
        if (fragmentManager == null) {
            return result;
        }
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (!fragment.isAdded()) {
                continue;
            }
            result = function.apply(fragment, result);
            result = reduce(FragmentHelper.getChildManager(fragment), function, result);
        }
        return result;
    }

    /**
     * The first fragment of the tree that matches, or null.
     */
    public static Fragment findFragment(FragmentManager fragmentManager, Predicate<Fragment> predicate) {
        if (fragmentManager == null) {
            return null;
        }
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (predicate.test(fragment)) {
                return fragment;
            }
            Fragment child = findFragment(FragmentHelper.getChildManager(fragment), predicate);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    public static boolean anyFragment(FragmentManager fragmentManager, Predicate<Fragment> predicate) {
        return findFragment(fragmentManager, predicate) != null;
    }
}
