/*
 * Delivers one success or one error to a pair of consumers and stores the upstream Disposable in
 * itself. Each terminal callback marks the reference DISPOSED before calling its consumer. A
 * non-fatal consumer failure is reported through RxErrors instead of being thrown.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class CallbackSingleObserver<T> extends AtomicReference<Disposable> implements MaybeSubscriber<T>, Disposable {

    private static final long serialVersionUID = -7012088219455310787L;

    public final ThrowingConsumer<? super T> onSuccessConsumer;

    public final ThrowingConsumer<? super Throwable> onErrorConsumer;

    public CallbackSingleObserver(ThrowingConsumer<? super T> onNext,
                                  ThrowingConsumer<? super Throwable> onThrowable) {
        this.onSuccessConsumer = onNext;
        this.onErrorConsumer = onThrowable;
    }

    @Override
    public void onSubscribe(Disposable s) {
        DisposableHelper.setOnce(this, s);
    }

    @Override
    public void onSuccess(T t) {
        // Set first, so isDisposed already returns true while the consumer runs.
        lazySet(DisposableHelper.DISPOSED);
        try {
            onSuccessConsumer.accept(t);
        } catch (Throwable ex) {
            Exceptions.throwIfFatal(ex);
            RxErrors.report(ex);
        }
    }


    @Override
    public void onError(Throwable t) {
        lazySet(DisposableHelper.DISPOSED);
        try {
            onErrorConsumer.accept(t);
        } catch (Throwable inner) {
            Exceptions.throwIfFatal(inner);
            // The original error and the consumer's failure are reported together, so neither is
            // lost.
            RxErrors.report(new CompositeException(t, inner));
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
