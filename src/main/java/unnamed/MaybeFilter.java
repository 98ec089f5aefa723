/*
 * Passes a single success value downstream only when the predicate accepts it; a rejected value
 * becomes a completion with no value. subscribeActual wraps the downstream in FilterMaybeObserver
 * and subscribes that to the source, so errors and completion pass straight through. The observer
 * hands itself downstream as the Disposable, and disposing it disposes the upstream.
 */
package unnamed;

public final class MaybeFilter<T> extends UpstreamOperator<T, T> {
    public final Predicate<? super T> predicate;

    public MaybeFilter(Subscribable<T> source, Predicate<? super T> predicate) {
        super(source);
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(SingleCallback<? super T> observer) {
        this.source.subscribe(new FilterMaybeObserver<>(observer, this.predicate));
    }

    public static final class FilterMaybeObserver<T>
        implements SingleCallback<T>, Disposable {
        public final SingleCallback<? super T> downstream;
        public final Predicate<? super T> predicate;
        /**
         * Set in onSubscribe and replaced with DISPOSED by dispose.
         */
        public Disposable upstream;

        public FilterMaybeObserver(SingleCallback<? super T> downstream, Predicate<? super T> predicate) {
            this.downstream = downstream;
            this.predicate = predicate;
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T t) {
            boolean result;
            try {
                result = this.predicate.test(t);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                this.downstream.onError(ex);
                return;
            }

            if (result) {
                this.downstream.onSuccess(t);
            } else {
                this.downstream.onComplete();
            }
        }

        @Override
        public void onError(Throwable e) {
            this.downstream.onError(e);
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public void dispose() {
            Disposable v = this.upstream;
            // After this swap, isDisposed asks the DISPOSED marker rather than the old upstream.
            this.upstream = DisposableHelper.DISPOSED;
            v.dispose();
        }
    }

}
