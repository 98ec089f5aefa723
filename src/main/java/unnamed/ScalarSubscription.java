package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A Subscription that holds a constant value and emits it only to
 * a single Subscriber.
 * @param <T> the value type
 */
public final class ScalarSubscription<T>
extends AtomicInteger
implements TypedSubscriber<T> {
    private static final long serialVersionUID = -3830916580126663321L;
    
    /** Where to emit the item. */
    public final Subscriber<? super T> subscriber;
    /** The value to emit. */
    public final T value;

    public ScalarSubscription(Subscriber<? super T> subscriber, T value) {
        this.subscriber = subscriber;
        this.value = value;
    }
    
    
    @Override
    public void cancel() {
        // State: 0 not emitted, 1 emitted or cleared, 2 cancelled.
        lazySet(2);
    }
    
    @Override
    public void clear() {
        lazySet(1);
    }
    
    @Override
    public T take() {
        // Fused path: yields the value once, then null.
        if (get() == 0) {
            lazySet(1);
            return value;
        }
        return null;
    }
    
    @Override
    public boolean offer(T value) {
        // not used and not supported
        throw new UnsupportedOperationException("Should not be called!");
    }
    
    @Override
    public boolean isEmpty() {
        return get() != 0;
    }
    
    @Override
    public void request(long n) {
        if (SubscriptionHelper.validate(n)) {
            // Only the swap from 0 to 1 emits, so the value goes out once however often request is
            // called.
            if (compareAndSet(0, 1)) {
                Subscriber<? super T> s = subscriber;
                s.onNext(value);
                // A cancel from inside onNext suppresses onComplete.
                if (get() != 2) {
                    s.onComplete();
                }
            }
        }
    }

    @Override
    public int mapIndex(int index) {
        // Grants only the lowest mode bit of those asked for.
        return index & 1;
    }
}
