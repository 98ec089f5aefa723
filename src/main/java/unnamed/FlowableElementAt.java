/*
 * The observer is subscribed to the source as an IgnoreObserver wrapping the downstream callback.
 * It hands itself, not the source's Disposable, to the downstream, so downstream dispose calls
 * pass through it to the stored upstream. Each terminal signal swaps upstream for DISPOSED before
 * it reaches the downstream.
 */
package unnamed;

/**
 * A Maybe that drops the source's value: a success or an empty source both complete empty, and
 * an error passes through.
 */
public final class FlowableElementAt<T> extends Maybe<T> {

    public final Subscribable<T> source;

    public FlowableElementAt(Subscribable<T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(SingleCallback<? super T> observer) {
        source.subscribe(new IgnoreObserver<T>(observer));
    }

    public static final class IgnoreObserver<T> implements SingleCallback<T>, Disposable {

        public final SingleCallback<? super T> downstream;

        public Disposable upstream;

        public IgnoreObserver(SingleCallback<? super T> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only a Disposable that validate accepts is stored and announced downstream;
            // otherwise the downstream gets no onSubscribe from this call.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            // Dropping the finished source's Disposable first means later isDisposed and dispose
            // calls go to DISPOSED, not the source.
            upstream = DisposableHelper.DISPOSED;
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            upstream = DisposableHelper.DISPOSED;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            upstream = DisposableHelper.DISPOSED;
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            // The source's Disposable is disposed, then swapped for DISPOSED, so a second dispose
            // reaches only DISPOSED.
            upstream.dispose();
            upstream = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }
}
