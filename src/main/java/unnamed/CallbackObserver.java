/*
 * Wraps four callbacks as an Observer that is also its own Disposable. onSubscribe stores the
 * upstream handle, then onNext, onError and onComplete pass signals to the callbacks while the
 * stored value is not DISPOSED. Each terminal signal first marks the observer DISPOSED, so at most
 * one terminal callback runs. Signals that come later are dropped, or, for errors, sent to
 * RxErrors.report.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Observer that hands each signal of an Observable to a callback. The observer is its own
 * AtomicReference holding the upstream Disposable; DISPOSED marks it as terminated or cancelled.
 */
public final class CallbackObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {

    private static final long serialVersionUID = -7251123623727029452L;

    public final ThrowingConsumer<? super T> onNext;
    public final ThrowingConsumer<? super Throwable> onError;
    public final ActionCallback onComplete;
    public final ThrowingConsumer<? super Disposable> onSubscribe;

    public CallbackObserver(ThrowingConsumer<? super T> onNext, ThrowingConsumer<? super Throwable> onError,
            ActionCallback onComplete, ThrowingConsumer<? super Disposable> onSubscribe) {
        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onSubscribe = onSubscribe;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The onSubscribe callback runs only when setOnce accepts d. If that callback fails, d is
        // disposed and the failure is delivered through onError.
        if (DisposableHelper.setOnce(this, d)) {
            try {
                onSubscribe.accept(this);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                d.dispose();
                onError(ex);
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                onNext.accept(t);
            } catch (Throwable e) {
                // A failing callback ends the subscription and is reported as the stream's error.
                Exceptions.throwIfFatal(e);
                get().dispose();
                onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        if (!isDisposed()) {
            // DISPOSED is set before the callback runs, so any signal that arrives during or after
            // it sees isDisposed as true.
            lazySet(DisposableHelper.DISPOSED);
            try {
                onError.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // The stream's error and the callback's own failure are reported together as one
                // CompositeException.
                RxErrors.report(new CompositeException(t, e));
            }
        } else {
            // After termination no callback is left to take the error, so it goes to the global
            // report.
            RxErrors.report(t);
        }
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                onComplete.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxErrors.report(e);
            }
        }
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }
}
