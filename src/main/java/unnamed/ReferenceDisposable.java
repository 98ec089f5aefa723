package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Disposable that holds a value and hands it to onDisposed exactly once, on the first dispose.
 *
 * @param <T> the type of the held value
 */
public abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {

    private static final long serialVersionUID = 6537757548749041217L;

    public ReferenceDisposable(T value) {
        super(value);
        if (value == null) {
            throw new NullPointerException("value is null");
        }
    }

    /**
     * Runs once with the held value when this is disposed.
     */
    public abstract void onDisposed(T value);

    @Override
    public final void dispose() {
        T value = get();
        if (value != null) {
            value = getAndSet(null);
            if (value != null) {
                onDisposed(value);
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }
}
