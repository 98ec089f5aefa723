package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implementation of the CancelSignal using an atomic operation to read/write Cancelled flag.
 */
public class CancelToken implements Cancellable {

    /**
     * Atomic so that a cancel made on one thread is seen by readers on any other thread.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean();

    @Override
    public boolean isCancelled() {
        return cancelled.get();
    }

    /** Set flag to cancelled state. */
    @Override
    public void cancel() {
        cancelled.set(true);
    }
}
