/*
 * Completable observer that keeps its upstream Disposable in itself as an atomic reference:
 * setOnce stores it at subscribe and dispose cancels it. Both terminal events just mark the slot
 * disposed, and errors go to RxErrors wrapped in OnErrorNotImplementedException.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicDisposableObserver extends AtomicReference<Disposable>
        implements CompletableObserver, Disposable {

    private static final long serialVersionUID = -7545121636549663526L;

    @Override
    public void onError(Throwable e) {
        // Marks the slot disposed without calling dispose on the upstream that just terminated.
        lazySet(DisposableHelper.DISPOSED);
        RxErrors.report(new OnErrorNotImplementedException(e));
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        DisposableHelper.setOnce(this, disposable);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public void onComplete() {
        lazySet(DisposableHelper.DISPOSED);
    }
}
