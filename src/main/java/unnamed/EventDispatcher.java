/*
 * Keeps one process-wide current dispatcher. addListener registers on it and does nothing when
 * none is set. swapCurrent returns the previous dispatcher, so a caller can restore it afterwards.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public class EventDispatcher {
    public static EventDispatcher current;

    /**
     * Insertion-ordered and duplicate-free, so listeners fire in the order they registered.
     */
    public final Set<ViewsReadyListener> listeners = new LinkedHashSet<>();

    public static void addListener(ViewsReadyListener listener) {
        EventDispatcher currentDispatcher = EventDispatcher.current;
        if (currentDispatcher != null) {
            currentDispatcher.listeners.add(listener);
        }
    }

    public static EventDispatcher swapCurrent(EventDispatcher dispatcher) {
        EventDispatcher previous = EventDispatcher.current;
        EventDispatcher.current = dispatcher;
        return previous;
    }

    public void dispatchEvent(ViewFinder viewFinder) {
        for (ViewsReadyListener listener : this.listeners) {
            listener.onViewChanged(viewFinder);
        }
    }
}
