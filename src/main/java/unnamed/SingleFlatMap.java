/*
 * Chains two single-value sources. The source is subscribed first, its value goes through mapper
 * to obtain a second source, and that source's success or error goes to downstream. An error from
 * the first source or from mapper reaches downstream directly. FlatMapSingleObserver is the
 * Disposable given to downstream and holds the Disposable of whichever stage is active, which
 * InnerObserver swaps for its own. Disposing therefore cancels whichever source is running.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleFlatMap<T, R> extends Single<R> {

    public final SingleSource<? extends T> source;

    public final ThrowingFunction<? super T, ? extends SingleSource<? extends R>> mapper;

    public SingleFlatMap(SingleSource<? extends T> source, ThrowingFunction<? super T, ? extends SingleSource<? extends R>> mapper) {
        this.mapper = mapper;
        this.source = source;
    }

    @Override
    public void subscribeActual(MaybeSubscriber<? super R> downstream) {
        source.subscribe(new FlatMapSingleObserver<>(downstream, mapper));
    }

    public static final class FlatMapSingleObserver<T, R>
            extends AtomicReference<Disposable>
            implements MaybeSubscriber<T>, Disposable {

        private static final long serialVersionUID = 3258103020495908596L;

        public final MaybeSubscriber<? super R> downstream;

        public final ThrowingFunction<? super T, ? extends SingleSource<? extends R>> mapper;

        public FlatMapSingleObserver(final MaybeSubscriber<? super R> actual, ThrowingFunction<? super T, ? extends SingleSource<? extends R>> mapper) {
            this.downstream = actual;
            this.mapper = mapper;
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only the first subscription is accepted, and downstream receives onSubscribe only
            // then.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public void onSuccess(T value) {
            SingleSource<? extends R> next;

            try {
                // A null result from mapper becomes an error here rather than failing later. Fatal
                // errors are rethrown by throwIfFatal instead of being delivered.
                next = ObjectHelper.requireNonNull(mapper.apply(value), "The single returned by the mapper is null");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                downstream.onError(e);
                return;
            }

            // If downstream disposed while mapper was running, the second source is never
            // subscribed.
            if (!isDisposed()) {
                next.subscribe(new InnerObserver<>(this, downstream));
            }
        }

        public static final class InnerObserver<R> implements MaybeSubscriber<R> {
            public final AtomicReference<Disposable> parent;

            public final MaybeSubscriber<? super R> downstream;

            public InnerObserver(AtomicReference<Disposable> p,
                          MaybeSubscriber<? super R> t) {
                this.parent = p;
                this.downstream = t;
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Swaps the finished upstream Disposable in the parent for the inner one, so later
                // dispose calls on the parent reach the inner source.
                DisposableHelper.replace(parent, d);
            }

            @Override
            public void onSuccess(R value) {
                downstream.onSuccess(value);
            }

            @Override
            public void onError(Throwable e) {
                downstream.onError(e);
            }
        }
    }
}
