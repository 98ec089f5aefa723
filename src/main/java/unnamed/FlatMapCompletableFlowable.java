package unnamed;

/**
 * The Flowable form of FlatMapCompletable: emits no items and completes once the upstream and
 * every inner CompletableSource have completed, or fails with their error.
 */
public final class FlatMapCompletableFlowable<T> extends AbstractFlowableWithUpstream<T, T> {

    public final ThrowingFunction<? super T, ? extends CompletableSource> mapper;

    public final boolean delayErrors;

    public final int maxConcurrency;

    public FlatMapCompletableFlowable(Flowable<T> source,
            ThrowingFunction<? super T, ? extends CompletableSource> mapper, boolean delayErrors,
            int maxConcurrency) {
        super(source);
        this.mapper = mapper;
        this.delayErrors = delayErrors;
        this.maxConcurrency = maxConcurrency;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        new FlatMapCompletable<T>(source, mapper, delayErrors, maxConcurrency).subscribe(new CompletionSubscriber<T>(s));
    }

    /**
     * Passes the completion or error on to the Subscriber; cancelling disposes the work.
     */
    public static final class CompletionSubscriber<T> implements CompletableObserver, Subscription {

        public final Subscriber<? super T> downstream;

        public Disposable upstream;

        public CompletionSubscriber(Subscriber<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void request(long n) {
            // No items are ever emitted, so requests need no bookkeeping.
        }

        @Override
        public void cancel() {
            upstream.dispose();
        }
    }
}
