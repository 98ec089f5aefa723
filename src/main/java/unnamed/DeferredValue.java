/*
 * Turns a source that only completes into a single value. When the source completes, the value
 * comes from the supplier or, if there is no supplier, from the fallback value, and it reaches the
 * subscriber as a success or an error. Each subscription subscribes to the source anew through its
 * own Observer.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class DeferredValue<T> extends Single<T> {

    public final CompletableSource downstream;
    public final T fallbackValue;
    public final Callable<? extends T> supplier;

    public DeferredValue(CompletableSource source, Callable<? extends T> callable, T defaultValue) {
        this.downstream = source;
        this.fallbackValue = defaultValue;
        this.supplier = callable;
    }

    @Override
    public void subscribeActual(MaybeSubscriber<? super T> observer) {
        downstream.subscribe(new Observer(observer));
    }

    public final class Observer implements CompletableObserver {

        public final MaybeSubscriber<? super T> downstreamObserver;

        public Observer(MaybeSubscriber<? super T> observer) {
            this.downstreamObserver = observer;
        }

        @Override
        public void onComplete() {
            T value;
            // A non-null supplier wins over fallbackValue and is called once per completion, so
            // each subscriber can get a fresh value.
            if (supplier != null) {
                try {
                    value = supplier.call();
                } catch (Throwable ex) {
                    Exceptions.throwIfFatal(ex);
                    downstreamObserver.onError(ex);
                    return;
                }
            } else {
                value = fallbackValue;
            }
            // A null result from either path becomes a NullPointerException error instead of a
            // success.
            if (value == null) {
                downstreamObserver.onError(new NullPointerException("The value supplied is null"));
            } else {
                downstreamObserver.onSuccess(value);
            }
        }

        @Override
        public void onError(Throwable error) {
            downstreamObserver.onError(error);
        }

        @Override
        public void onSubscribe(Disposable handle) {
            // The subscriber gets the source's own handle, with no wrapper between them.
            downstreamObserver.onSubscribe(handle);
        }
    }
}
