/*
 * Turns a source's signals into completable ones. subscribeActual subscribes a
 * MaybeObserverAdapter that drops any success value and reports completion instead, while errors
 * pass through. The adapter keeps the upstream disposable and answers the downstream's dispose and
 * isDisposed calls through it.
 */
package unnamed;

/**
 * Wraps a source and exposes it as a Completable that ignores its success value.
 */
public final class MaybeIgnoreElementCompletable<T> extends Completable
        implements PublisherProvider<T> {

    public final Subscribable<T> source;

    public MaybeIgnoreElementCompletable(Subscribable<T> source) {
        this.source = source;
    }

    @Override
    public Maybe<T> createPublisher() {
        return RxErrors.assemble(new FlowableElementAt<>(source));
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        source.subscribe(new MaybeObserverAdapter<>(observer));
    }

    public static final class MaybeObserverAdapter<T> implements SingleCallback<T>, Disposable {
        public final CompletableObserver downstream;

        public Disposable disposable;

        public MaybeObserverAdapter(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only a disposable that validate accepts is stored and announced, so downstream gets
            // onSubscribe once.
            if (DisposableHelper.validate(this.disposable, d)) {
                this.disposable = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            // Marked before signalling so that isDisposed reads true once the adapter has
            // terminated; the value itself is discarded.
            disposable = DisposableHelper.DISPOSED;

            downstream.onComplete();
        }

        @Override
        public void onError(Throwable e) {
            disposable = DisposableHelper.DISPOSED;

            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            disposable = DisposableHelper.DISPOSED;

            downstream.onComplete();
        }

        @Override
        public void dispose() {
            // Disposes the upstream first, then marks the field so that later isDisposed calls see
            // the terminal marker.
            disposable.dispose();
            disposable = DisposableHelper.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return disposable.isDisposed();
        }
    }
}
