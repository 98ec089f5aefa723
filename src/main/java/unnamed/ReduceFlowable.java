/*
 * Reduces a Flowable to at most one value: the first item seeds an accumulator and each later item
 * is combined into it by the reducer. On completion the subscriber emits the accumulator through
 * onSuccess, or calls onComplete when the source sent no item. ReduceSubscriber requests every
 * item at once and also serves as the Disposable handed downstream.
 */
package unnamed;

public final class ReduceFlowable<T> extends Maybe<T> implements FlowableFusible<T> {

    public final Flowable<T> source;

    public final ThrowingBiFunction<T, T, T> reducer;

    public ReduceFlowable(Flowable<T> source, ThrowingBiFunction<T, T, T> reducer) {
        this.source = source;
        this.reducer = reducer;
    }

    @Override
    public void subscribeActual(SingleCallback<? super T> observer) {
        source.subscribe(new ReduceSubscriber<T>(observer, reducer));
    }

    @Override
    public Flowable<T> fuseToObservable() {
        return RxErrors.assemble(new ReducingFlowable<T>(source, reducer));
    }

    public static final class ReduceSubscriber<T>
        implements FlowableSubscriber<T>, Disposable {

        public final SingleCallback<? super T> downstream;

        public final ThrowingBiFunction<T, T, T> reducer;

        public Subscription upstream;

        public T accumulator;

        public boolean done;

        public ReduceSubscriber(SingleCallback<? super T> downstream, ThrowingBiFunction<T, T, T> reducer) {
            this.downstream = downstream;
            this.reducer = reducer;
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxErrors.report(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            T a = accumulator;
            // A null accumulator means no item has arrived yet. For example, items 1, 2 and 3
            // reduced by addition give 1, then 3, then 6, and completion emits 6.
            if (a == null) {
                accumulator = t;
            } else {
                try {
                    // A null result is rejected because a null accumulator would let the next item
                    // reseed it.
                    this.accumulator = ObjectHelper.requireNonNull(reducer.apply(a, t), "The reducer returned a null value");
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    upstream.cancel();
                    onError(e);
                }
            }
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;

                downstream.onSubscribe(this);

                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public boolean isDisposed() {
            // True after a terminal signal or after dispose, since both set done.
            return done;
        }

        @Override
        public void dispose() {
            // Setting done makes later items and completion be ignored and sends later errors to
            // RxErrors.report.
            upstream.cancel();
            done = true;
        }


        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            T a = accumulator;
            if (a != null) {
                downstream.onSuccess(a);
            } else {
                downstream.onComplete();
            }
        }

    }
}
