package unnamed;

import java.util.NoSuchElementException;

/**
 * Emits only the item at the zero-based index, or the default when the source ends first.
 */
public final class ElementAtOrDefaultFlowable<T> extends AbstractFlowableWithUpstream<T, T>
{
    public final T defaultValue;
    public final long index;
    public final boolean throwIfEmpty;

    /**
     * Emits the item at {@code index} from the source, or {@code defaultValue} if the source
     * completes before reaching it.
     * @param other the upstream source Flowable
     * @param index the index of the item to return when available
     * @param defaultValue the default value to return if the index is beyond the number of items in the sequence
     * @param throwIfEmpty if {@code true} and there is no default value, signal a
     *                     {@link NoSuchElementException} when the source completes first
     */
    public ElementAtOrDefaultFlowable(Flowable<T> other, long index, T defaultValue, boolean throwIfEmpty) {
        super(other);
        this.index = index;
        this.defaultValue = defaultValue;
        this.throwIfEmpty = throwIfEmpty;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new ElementAtOrDefaultSubscriber<T>(s, index, defaultValue, throwIfEmpty));
    }

    public static final class ElementAtOrDefaultSubscriber<T> extends DeferredScalarSubscription<T> implements FlowableSubscriber<T> {

        private static final long serialVersionUID = 4066607327284737757L;

        public final T defaultValue;

        public final long index;

        public final boolean throwIfEmpty;

        /**
         * Set once by onSubscribe; cancel uses it, so onSubscribe must run before cancel.
         */
        public Subscription upstream;

        public long count;

        public boolean done;

        public ElementAtOrDefaultSubscriber(Subscriber<? super T> actual, long index, T defaultValue, boolean throwIfEmpty) {
            super(actual);
            this.index = index;
            this.defaultValue = defaultValue;
            this.throwIfEmpty = throwIfEmpty;
        }

        @Override
        public void onError(Throwable t) {
            // After a terminal signal, an error is not passed downstream a second time.
            if (done) {
                RxErrors.report(t);
            } else {
                done = true;
                downstream.onError(t);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            // count is the number of items already skipped. With index 2, the first two items are
            // counted and the third is emitted.
            long c = count;
            if (c == index) {
                done = true;
                // Upstream is cancelled once the item is found, and done drops anything that still
                // arrives.
                upstream.cancel();
                complete(t);
                return;
            }

            count = c + 1;
        }

        @Override
        public void cancel() {
            super.cancel();
            upstream.cancel();
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;

                downstream.onSubscribe(this);

                // Requests everything because every item before the index must be seen whatever
                // the downstream demand. The single result is then delivered through this
                // subscription.
                s.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;

                T v = defaultValue;
                // A null default means there is none: error if throwIfEmpty, otherwise complete
                // without a value.
                if (v == null) {
                    if (throwIfEmpty) {
                        downstream.onError(new NoSuchElementException());
                    } else {
                        downstream.onComplete();
                    }
                } else {
                    complete(v);
                }

            }
        }
    }
}
