/*
 * Applies a throwing mapper to each value from a source before passing it on. subscribeActual
 * wraps the downstream observer in a new MapObserver and subscribes that to source. Values are
 * either pushed through onNext, which maps and forwards them, or pulled through take, which maps
 * items read from queueSubscription. Both paths reject a null mapper result.
 */
package unnamed;

public final class MapOperator<T, U> extends AbstractObservable<T, U> {

    public final ThrowingFunction<? super T, ? extends U> mapper;

    public MapOperator(final ObservableSource<T> source,
            final ThrowingFunction<? super T, ? extends U> mapper) {
        super(source);
        this.mapper = mapper;
    }

    @Override public void subscribeActual(final Observer<? super U> observer) {
        source.subscribe(new MapObserver<>(observer, mapper));
    }

    public static final class MapObserver<T, U> extends BaseSubscriber<T, U> {

        public final ThrowingFunction<? super T, ? extends U> mapper;

        public MapObserver(final Observer<? super U> downstream,
                final ThrowingFunction<? super T, ? extends U> mapper) {
            super(downstream);
            this.mapper = mapper;
        }

        @Override public int mapIndex(final int requestFusion) {
            return requestFusion(requestFusion);
        }

        /**
         * Once done is set, later values are dropped. A mapper exception or a null result goes to
         * fail, and nothing is forwarded.
         */
        @Override public void onNext(final T t) {
            if (done) {
                return;
            }

            // With a nonzero sourceMode, null is forwarded instead of a mapped value, and mapping
            // happens in take.
            if (sourceMode != 0) {
                downstream.onNext(null);
                return;
            }

            U mappedValue;
            try {
                mappedValue = ObjectHelper
                        .requireNonNull(mapper.apply(t), "The mapper function returned a null value.");
            } catch (Throwable e) {
                fail(e);
                return;
            }

            downstream.onNext(mappedValue);
        }

        @Override public U take() throws Exception {
            // A null item from queueSubscription is returned as null without calling mapper.
            final T item = queueSubscription.take();
            return item != null ? ObjectHelper
                    .requireNonNull(this.mapper.apply(item), "The mapper function returned a null value.")
                    : null;
        }
    }
}
