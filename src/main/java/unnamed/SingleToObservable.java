/*
 * Adapts a single-result source into an Observable: each subscription wraps the downstream
 * observer in SingleToObservableObserver and subscribes that wrapper to the source. The wrapper
 * takes the source's disposable and passes itself downstream. It maps success, error and
 * completion onto the emit, fail and complete of its SingleValueSubscription base. On dispose it
 * cancels both its own state and the upstream.
 */
package unnamed;

public final class SingleToObservable<T> extends Observable<T> {
    public final Subscribable<T> source;

    public SingleToObservable(Subscribable<T> source) {
        this.source = source;
    }

    // Overrides Observable

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(createSubscriber(observer));
    }

    // Utilities

    public static <T> SingleCallback<T> createSubscriber(Observer<? super T> observer) {
        return new SingleToObservableObserver<>(observer);
    }

    // Nested

    public static final class SingleToObservableObserver<T> extends SingleValueSubscription<T> implements SingleCallback<T> {
        private static final long serialVersionUID = 7603343402964826922L;

        public Disposable upstream;

        public SingleToObservableObserver(Observer<? super T> observer) {
            super(observer);
        }

        // Overrides

        @Override
        public void onSubscribe(Disposable disposable) {
            // Only a disposable that validate accepts is stored and announced; downstream is
            // handed this wrapper, not the upstream, so disposing it goes through the override
            // below.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            emit(value);
        }

        @Override
        public void onError(Throwable throwable) {
            fail(throwable);
        }

        @Override
        public void onComplete() {
            complete();
        }

        @Override
        public void dispose() {
            super.dispose();
            upstream.dispose();
        }
    }
}
