/*
 * When the source Single fails, asks nextFunction for a fallback Single and subscribes to it; a
 * success passes straight through. The main observer doubles as the Disposable handed downstream
 * and keeps the upstream subscription in its own AtomicReference, so dispose cancels it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Subscribes to the source Single and if it errors, subscribes to the next
 * Single returned by the {@link ThrowingFunction}.
 *
 * @param <T> the value type of the upstream Single
 */
public final class SingleOnErrorResumeNext<T> extends Single<T> {

    public final SingleSource<? extends T> source;

    public final ThrowingFunction<? super Throwable, ? extends SingleSource<? extends T>> nextFunction;

    public SingleOnErrorResumeNext(
            SingleSource<? extends T> source,
            ThrowingFunction<? super Throwable, ? extends SingleSource<? extends T>> nextFunction) {
        this.source = source;
        this.nextFunction = nextFunction;
    }

    @Override
    public void subscribeActual(MaybeSubscriber<? super T> observer) {
        source.subscribe(new ResumeMainSingleObserver<T>(observer, nextFunction));
    }

    public static final class ResumeMainSingleObserver<T>
            extends AtomicReference<Disposable>
            implements MaybeSubscriber<T>, Disposable {

        private static final long serialVersionUID = -5314538511045349925L;

        public final MaybeSubscriber<? super T> downstream;

        public final ThrowingFunction<? super Throwable, ? extends SingleSource<? extends T>> nextFunction;

        public ResumeMainSingleObserver(
                MaybeSubscriber<? super T> actual,
                ThrowingFunction<? super Throwable, ? extends SingleSource<? extends T>> nextFunction) {
            this.downstream = actual;
            this.nextFunction = nextFunction;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce accepts only the first Disposable, so downstream.onSubscribe is called at
            // most once from here.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable e) {
            SingleSource<? extends T> source;
            try {
                // A null fallback is turned into a NullPointerException and handled like a
                // throwing function.
                source = ObjectHelper.requireNonNull(nextFunction.apply(e),
                        "The nextFunction returned a null SingleSource.");
            }
            catch (Throwable ex) {
                // Fatal errors are rethrown; any other failure reaches downstream as a
                // CompositeException that carries both the source error and the failure.
                Exceptions.throwIfFatal(ex);
                downstream.onError(new CompositeException(e, ex));
                return;
            }
            // The original error is not sent downstream on this path; what follows comes from the
            // fallback through ForwardingSingleObserver, which is also given this observer.
            source.subscribe(new ForwardingSingleObserver<T>(this, downstream));
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }

}
