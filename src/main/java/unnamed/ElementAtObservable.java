/*
 * Emits the element at a zero-based position of a Flowable as a Maybe, and completes empty when
 * the source ends sooner. Subscribing wraps the caller in ElementAtObserver, which requests every
 * item and counts them. On reaching the position it cancels upstream and succeeds.
 * fuseToObservable instead builds the Flowable form of the same operator with no default value.
 */
package unnamed;

public final class ElementAtObservable<T> extends Maybe<T> implements FlowableFusible<T> {
    public final Flowable<T> upstream;
    public final long skipCount;

    public ElementAtObservable(Flowable<T> upstream, long skipCount) {
        this.upstream = upstream;
        this.skipCount = skipCount;
    }

    @Override
    public void subscribeActual(SingleCallback<? super T> observer) {
        upstream.subscribe(new ElementAtObserver<>(observer, skipCount));
    }

    @Override
    public Flowable<T> fuseToObservable() {
        return RxErrors.assemble(
                new ElementAtOrDefaultFlowable<>(upstream, skipCount, null, false));
    }

    public static final class ElementAtObserver<T> implements FlowableSubscriber<T>, Disposable {

        public final SingleCallback<? super T> downstream;

        public final long index;

        public Subscription upstream;

        public long count;

        public boolean done;

        public ElementAtObserver(SingleCallback<? super T> actual, long index) {
            this.downstream = actual;
            this.index = index;
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(upstream, s)) {
                upstream = s;

                downstream.onSubscribe(this);

                s.request(Long.MAX_VALUE);
            }
        }

        /**
         * Count starts at 0, so with index 2 and items a, b, c the count goes 0, 1, 2 and c is
         * emitted; done then drops any later items.
         */
        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            long c = count;
            if (c == index) {
                done = true;
                upstream.cancel();
                upstream = SubscriptionHelper.CANCELLED;
                downstream.onSuccess(t);
            } else {
                count = c + 1;
            }
        }

        /**
         * An error after success or after a prior error goes to RxErrors.report rather than
         * downstream, since the Maybe has already ended.
         */
        @Override
        public void onError(Throwable t) {
            if (done) {
                RxErrors.report(t);
                return;
            }
            done = true;
            upstream = SubscriptionHelper.CANCELLED;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // Completion before the position is reached ends the Maybe empty.
            upstream = SubscriptionHelper.CANCELLED;
            if (!done) {
                done = true;
                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            upstream.cancel();
            upstream = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            // The CANCELLED sentinel marks both disposal and any terminal event.
            return upstream == SubscriptionHelper.CANCELLED;
        }
    }
}
