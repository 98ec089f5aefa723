package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Base class whose offer(t) always throws an UnsupportedOperationException.
 *
 * @param <T>
 *            only used by offer(t), which never accepts a value.
 */
public abstract class NoOfferSubscription<T> extends AtomicLong implements TypedSubscriber<T> {

    private static final long serialVersionUID = -6671519529404341862L;

    @Override
    public final boolean offer(T t) {
        // Subclasses never queue values, so any offer call is a usage error.
        throw new UnsupportedOperationException("Should not be called!");
    }

}
