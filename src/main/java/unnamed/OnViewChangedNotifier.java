package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the listeners registered while it is the current notifier, and tells them once the
 * views exist. A fragment makes its own notifier current around its creation and puts the previous
 * one back afterwards.
 */
public class OnViewChangedNotifier {

    public static OnViewChangedNotifier currentNotifier;

    public final Set<OnViewChangedListener> listeners = new LinkedHashSet<>();

    /**
     * Makes the given notifier current and returns the one it replaces.
     */
    public static OnViewChangedNotifier replaceNotifier(OnViewChangedNotifier notifier) {
        OnViewChangedNotifier previous = currentNotifier;
        currentNotifier = notifier;
        return previous;
    }

    /**
     * Registers with the current notifier; with none current the listener is not kept.
     */
    public static void registerOnViewChangedListener(OnViewChangedListener listener) {
        if (currentNotifier != null) {
            currentNotifier.listeners.add(listener);
        }
    }

    public void notifyViewChanged(ViewFinder hasViews) {
        for (OnViewChangedListener listener : listeners) {
            listener.onViewChanged(hasViews);
        }
    }
}
