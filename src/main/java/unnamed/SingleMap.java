/*
 * Single operator that transforms the source's one success value with mapper and passes errors and
 * the subscription Disposable straight through to the downstream observer.
 */
package unnamed;

public final class SingleMap<T, R> extends Single<R> {

    public final ThrowingFunction<? super T, ? extends R> mapper;

    public final SingleSource<? extends T> source;

    public SingleMap(SingleSource<? extends T> source, ThrowingFunction<? super T, ? extends R> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public void subscribeActual(MaybeSubscriber<? super R> observer) {
        // Each subscription wraps the observer in a fresh MapSingleObserver.
        source.subscribe(new MapSingleObserver<>(observer, mapper));
    }

    public static final class MapSingleObserver<T, R> implements MaybeSubscriber<T> {
        public final MaybeSubscriber<? super R> downstream;

        public final ThrowingFunction<? super T, ? extends R> mapper;

        public MapSingleObserver(MaybeSubscriber<? super R> actual, ThrowingFunction<? super T, ? extends R> mapper) {
            this.downstream = actual;
            this.mapper = mapper;
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSubscribe(Disposable d) {
            downstream.onSubscribe(d);
        }

        @Override
        public void onSuccess(T value) {
            R v;

            try {
                // A null mapper result becomes an error; any thrown exception, after
                // Exceptions.throwIfFatal, is sent to onError and the return skips onSuccess, so
                // downstream never gets both.
                v = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper function returned a null value.");
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                onError(e);
                return;
            }

            downstream.onSuccess(v);
        }
    }
}
