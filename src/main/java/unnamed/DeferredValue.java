package unnamed;

import java.util.concurrent.Callable;

/**
 * Turns the completion of a CompletionSource into a single value: the supplier's result, or the
 * fallback.
 */
public final class DeferredValue<T> extends ValueStream<T> {

    public final CompletionSource downstream;
    public final T fallbackValue;
    public final Callable<? extends T> supplier;

    public DeferredValue(CompletionSource source, Callable<? extends T> callable, T defaultValue) {
        this.downstream = source;
        this.fallbackValue = defaultValue;
        this.supplier = callable;
    }

    @Override
    public void subscribeActual(ValueObserver<? super T> observer) {
        downstream.subscribe(new Observer(observer));
    }

    public final class Observer implements CompletionObserver {

        public final ValueObserver<? super T> downstreamObserver;

        public Observer(ValueObserver<? super T> observer) {
            this.downstreamObserver = observer;
        }

        @Override
        public void onComplete() {
            T value;
            // The supplier always wins when present. fallbackValue is used only when supplier is
            // null.
            if (supplier != null) {
                try {
                    value = supplier.call();
                } catch (Throwable ex) {
                    // Fatal errors are rethrown. All other failures go to onError.
                    Errors.throwIfFatal(ex);
                    downstreamObserver.onError(ex);
                    return;
                }
            } else {
                value = fallbackValue;
            }
            // A null from either path becomes an error, never a success.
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
        public void onSubscribe(SubscriptionHandle handle) {
            // The source's handle is passed straight through, so disposing downstream reaches the
            // source.
            downstreamObserver.onSubscribe(handle);
        }
    }
}
