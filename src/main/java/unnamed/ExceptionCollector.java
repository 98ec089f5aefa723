package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Gathers the errors of concurrent sources into one: the first error alone, later ones joined
 * into a CompositeException. Once terminated it takes no more errors.
 */
public final class ExceptionCollector extends AtomicReference<Throwable> {

    private static final long serialVersionUID = 1L;

    /**
     * Stands for "terminated"; never handed to a subscriber.
     */
    public static final Throwable TERMINATED = new Throwable("No further exceptions");

    /**
     * Adds the error unless the collector is terminated; false means it was dropped.
     */
    public boolean addThrowable(Throwable error) {
        while (true) {
            Throwable current = get();
            if (current == TERMINATED) {
                return false;
            }
            Throwable update = current == null ? error : new CompositeException(current, error);
            if (compareAndSet(current, update)) {
                return true;
            }
        }
    }

    /**
     * Returns what was collected (null for nothing) and refuses all later errors.
     */
    public Throwable terminate() {
        Throwable current = get();
        if (current != TERMINATED) {
            current = getAndSet(TERMINATED);
        }
        return current;
    }
}
