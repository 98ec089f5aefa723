/*
 * ReducingFlowable only wraps its source: subscribing attaches a ReduceSubscriber, which takes
 * every item and folds it into accumulated. On completion it hands the result to
 * DeferredScalarSubscription.complete for delivery downstream. The done flag marks that a terminal
 * signal has passed, so later items and completions are ignored and later errors are reported. For
 * items 1, 2, 3 with a summing reducer, accumulated goes 1, 3, 6, and 6 is emitted.
 */
package unnamed;

/**
 * The Flowable form of ReduceFlowable: combines all items into one with the reducer and emits it
 * when the source completes; an empty source completes without an item.
 */
public final class ReducingFlowable<T> extends AbstractFlowableWithUpstream<T, T> {

    public final ThrowingBiFunction<T, T, T> reducer;

    public ReducingFlowable(Flowable<T> source, ThrowingBiFunction<T, T, T> reducer) {
        super(source);
        this.reducer = reducer;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new ReduceSubscriber<T>(s, reducer));
    }

    public static final class ReduceSubscriber<T> extends DeferredScalarSubscription<T> implements FlowableSubscriber<T> {

        private static final long serialVersionUID = -4663883003264602070L;

        public final ThrowingBiFunction<T, T, T> reducer;

        public Subscription upstream;

        public T accumulated;

        public boolean done;

        public ReduceSubscriber(Subscriber<? super T> actual, ThrowingBiFunction<T, T, T> reducer) {
            super(actual);
            this.reducer = reducer;
        }

        @Override
        public void onSubscribe(Subscription s) {
            // A second subscription is cancelled, so only the first upstream feeds the reduction.
            if (this.upstream == null) {
                this.upstream = s;
                downstream.onSubscribe(this);
                // Every item is needed to reduce, whatever the downstream demand.
                s.request(Long.MAX_VALUE);
            } else {
                s.cancel();
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            T v = accumulated;
            // The first item only seeds the accumulator; the reducer runs from the second item on.
            if (v == null) {
                accumulated = t;
                return;
            }
            // A null result from the reducer is rejected here and ends the stream through the
            // catch, like any thrown error.
            try {
                accumulated = ObjectHelper.requireNonNull(reducer.apply(v, t), "The reducer returned a null value");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // Upstream is cancelled before onError so that no further items arrive; onError
                // then sets done, so any item already in flight is dropped.
                upstream.cancel();
                onError(ex);
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // An error after the stream has ended cannot go downstream, so it is handed to
                // RxErrors.report instead.
                RxErrors.report(t);
                return;
            }
            done = true;
            accumulated = null;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            T v = accumulated;
            accumulated = null;
            if (v != null) {
                complete(v);
            } else {
                downstream.onComplete();
            }
        }

        @Override
        public void cancel() {
            super.cancel();
            upstream.cancel();
        }
    }
}
