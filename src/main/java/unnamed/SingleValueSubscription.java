package unnamed;

/**
 * A subscription/fuseable dual container for a single item.
 *
 * States: 2 terminated, 4 cancelled, 8 fused and waiting for the value,
 * 16 fused with the value ready, 32 fused value taken.
 *
 * @param <T> the value type
 */
public class SingleValueSubscription<T> extends AbstractSubscriber<T> {

    private static final long serialVersionUID = -5502432239815349361L;

    public final Observer<? super T> downstream;

    public T item;

    public SingleValueSubscription(Observer<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final int mapIndex(int requestedMode) {
        // Bit 2 asks for fusion. The state moves to 8, waiting for a value that take() will
        // deliver.
        if ((requestedMode & 2) != 0) {
            lazySet(8);
            return 2;
        }
        return 0;
    }

    @Override
    public final void clear() {
        lazySet(32);
        item = null;
    }

    /**
     * Completes the downstream unless already terminated, cancelled or fused with a value.
     */
    public final void complete() {
        // 0x36: terminated, cancelled, value ready or value taken
        if ((get() & 0x36) != 0) {
            return;
        }
        lazySet(2);
        downstream.onComplete();
    }


    @Override
    public final boolean isDisposed() {
        // Only an exact 4 counts, so a state reached after cancel would read as not cancelled.
        return get() == 4;
    }

    @Override
    public void dispose() {
        set(4);
        item = null;
    }

    @Override
    public final T take() throws Exception {
        // A value is handed out once. The state then becomes 32 and later calls return null.
        if (get() == 16) {
            T v = item;
            item = null;
            lazySet(32);
            return v;
        }
        return null;
    }

    @Override
    public final boolean isEmpty() {
        // Only state 16 holds a value ready for take().
        return get() != 16;
    }

    /**
     * Delivers the value and completes the downstream; in fused mode the value is kept for {@link #take()}.
     * @param value the value to deliver
     */
    public final void emit(T value) {
        int state = get();

        if ((state & 0x36) != 0) {
            return;
        }

        Observer<? super T> observer = this.downstream;

        // Fused: the value is parked and onNext(null) only signals that it is ready; the
        // downstream pulls it with take().
        if (state == 8) {
            item = value;
            lazySet(16);
            observer.onNext(null);
        } else {
            lazySet(2);
            observer.onNext(value);
        }
        // A cancel made during onNext suppresses the completion.
        if (this.get() != 4) {
            observer.onComplete();
        }
    }

    public final void fail(Throwable t) {
        // After termination or fusion the error cannot go downstream, so it goes to the global
        // handler.
        if ((get() & 0x36) != 0) {
            RxErrors.report(t);
            return;
        }
        lazySet(2);
        downstream.onError(t);
    }
}
