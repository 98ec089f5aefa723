/*
 * Observer that keeps its single upstream Disposable in an atomic reference, so isDisposed and
 * dispose act on it from any thread.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public abstract class DisposableObserver<T> implements Observer<T>, Disposable {

    public final AtomicReference<Disposable> upstream = new AtomicReference<>();

    @Override
    public final void onSubscribe(Disposable d) {
        // onSubscribed runs only when this first disposable is accepted.
        if (DisposableHelper.setOnce(upstream, d)) {
            onSubscribed();
        }
    }

    /**
     * Empty hook for subclasses, called once the upstream has been set.
     */
    public void onSubscribed() {

    }

    @Override
    public final boolean isDisposed() {
        return upstream.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(upstream);
    }
}
