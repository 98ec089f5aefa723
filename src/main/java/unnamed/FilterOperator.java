package unnamed;

/**
 * Filters the source values according to a predicate.
 *
 * @param <T> the value type
 */
public final class FilterOperator<T> extends AbstractFlowableWithUpstream<T, T> {
    /** The predicate to use. */
    public final ThrowingPredicate<? super T> predicate;

    /**
     * Constructs a filter operator wrapping a source.
     * @param source the source
     * @param predicate the value predicate
     */
    public FilterOperator(Flowable<T> source, ThrowingPredicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        // A Filter downstream gets the conditional path, where it reports whether it took each
        // value.
        if (s instanceof Filter) {
            source.subscribe(new ConditionalSubscriber<T>((Filter<? super T>) s, predicate));
        } else {
            source.subscribe(new FilterSubscriber<T>(s, predicate));
        }
    }

    /**
     * The Fuseable subscriber for the filter operator.
     * @param <T> the value type
     */
    public static final class FilterSubscriber<T> extends BasicFuseSubscriber<T, T>
            implements Filter<T> {
        /** The value predicate. */
        public final ThrowingPredicate<? super T> predicate;
        /**
         * Constructor.
         * @param downstream the downstream subscriber
         * @param predicate the predicate to test
         */
        public FilterSubscriber(Subscriber<? super T> downstream, ThrowingPredicate<? super T> predicate) {
            super(downstream);
            this.predicate = predicate;
        }
        @Override
        public boolean matches(T value) {
            // true means the value was used up, emitted or ended in an error, so onNext requests
            // no replacement; after termination it returns false.
            if (done) {
                return false;
            }
            // In a fused mode values are pulled through take; the null only tells the downstream
            // to drain.
            if (sourceMode != 0) {
                downstream.onNext(null);
                return true;
            }
            boolean r;
            
            try {
                r = predicate.test(value);
            } catch (Throwable t) {
                // The error ends the sequence, and true keeps onNext from requesting a
                // replacement.
                fail(t);
                return true;
            }
            
            if (r) {
                downstream.onNext(value);
            }
            
            return r;
        }
        @Override
        public int mapIndex(int m) {
            return requestFusion(m);
        }
        @Override
        public void onNext(T item) {
            if (!matches(item)) {
                // A dropped value used up one unit of demand, so one more is requested to keep the
                // downstream count whole.
                upstream.request(1);
            }
        }
        @Override
        public T take() throws Exception {
            TypedSubscriber<T> input = this.queue;
            for (;;) {
                T v = input.take();
                // null means the queue is empty and is passed on; a predicate exception propagates
                // to the caller.
                if (v == null || predicate.test(v)) {
                    return v;
                }
                // in async fusion mode, replenish the skipped item
                if (sourceMode == 2) {
                    input.request(1);
                }
            }
        }
    }
    /**
     * The conditional part of the filter operator.
     * @param <T> the value type
     */
    public static final class ConditionalSubscriber<T> extends BasicFuseableSubscriber<T, T> {
        /** The value predicate. */
        public final ThrowingPredicate<? super T> predicate;
        /**
         * Constructor.
         * @param downstream the downstream consumer
         * @param predicate the predicate
         */
        public ConditionalSubscriber(Filter<? super T> downstream, ThrowingPredicate<? super T> predicate) {
            super(downstream);
            this.predicate = predicate;
        }

        @Override
        public int mapIndex(int m) {
            return requestFusion(m);
        }

        @Override
        public void onNext(T item) {
            if (!matches(item)) {
                upstream.request(1);
            }
        }
        @Override
        public boolean matches(T value) {
            if (done) {
                return false;
            }
            if (sourceMode != 0) {
                return downstream.matches(null);
            }
            boolean r;
            
            try {
                r = predicate.test(value);
            } catch (Throwable t) {
                fail(t);
                return true;
            }
            
            // Consumed only if the predicate passes and the downstream accepts the value;
            // otherwise onNext requests a replacement.
            return r && downstream.matches(value);
        }
        @Override
        public T take() throws Exception {
            TypedSubscriber<T> input = this.queueFuseable;
            for (;;) {
                T v = input.take();
                if (v == null || predicate.test(v)) {
                    return v;
                }
                // in async fusion mode, replenish the skipped item
                if (sourceMode == 2) {
                    input.request(1);
                }
            }
        }
    }
}
