package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds at most one value for a Subscriber and emits it once both the value has been set by
 * complete() and the Subscriber has requested an item, whichever happens last.
 *
 * @param <T> the value type
 */
public class DeferredScalarSubscription<T> extends AtomicInteger implements Subscription {

    private static final long serialVersionUID = -2151279923272604993L;

    /** Neither a request nor a value has arrived. */
    public static final int NO_REQUEST_NO_VALUE = 0;
    /** The value arrived before any request. */
    public static final int NO_REQUEST_HAS_VALUE = 1;
    /** A request arrived before the value. */
    public static final int HAS_REQUEST_NO_VALUE = 2;
    /** The value has been emitted. */
    public static final int HAS_REQUEST_HAS_VALUE = 3;
    /** The subscription was cancelled. */
    public static final int CANCELLED = 4;

    public final Subscriber<? super T> downstream;

    public T value;

    public DeferredScalarSubscription(Subscriber<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void request(long n) {
        if (n <= 0L) {
            return;
        }
        for (;;) {
            int state = get();
            if ((state & ~NO_REQUEST_HAS_VALUE) != 0) {
                // A request is already registered, or the subscription is cancelled.
                return;
            }
            if (state == NO_REQUEST_HAS_VALUE) {
                if (compareAndSet(NO_REQUEST_HAS_VALUE, HAS_REQUEST_HAS_VALUE)) {
                    T v = value;
                    value = null;
                    downstream.onNext(v);
                    if (get() != CANCELLED) {
                        downstream.onComplete();
                    }
                }
                return;
            }
            if (compareAndSet(NO_REQUEST_NO_VALUE, HAS_REQUEST_NO_VALUE)) {
                return;
            }
        }
    }

    /**
     * Emits the value now if it was already requested, otherwise keeps it until the request.
     */
    public final void complete(T v) {
        int state = get();
        for (;;) {
            if (state == NO_REQUEST_HAS_VALUE || state == HAS_REQUEST_HAS_VALUE || state == CANCELLED) {
                return;
            }
            if (state == HAS_REQUEST_NO_VALUE) {
                lazySet(HAS_REQUEST_HAS_VALUE);
                downstream.onNext(v);
                if (get() != CANCELLED) {
                    downstream.onComplete();
                }
                return;
            }
            value = v;
            if (compareAndSet(NO_REQUEST_NO_VALUE, NO_REQUEST_HAS_VALUE)) {
                return;
            }
            state = get();
            if (state == CANCELLED) {
                value = null;
                return;
            }
        }
    }

    @Override
    public void cancel() {
        set(CANCELLED);
        value = null;
    }
}
