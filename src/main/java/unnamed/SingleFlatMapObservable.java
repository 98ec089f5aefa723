/*
 * Observable operator that waits for one value from a single source, maps it to an
 * ObservableSource, and relays that inner source's items, error and completion downstream. One
 * FlatMapSubscriber serves as both the source's subscriber and the inner source's observer. It
 * keeps whichever upstream Disposable is current in its AtomicReference, so dispose cancels the
 * stage that is running.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleFlatMapObservable<T, R> extends Observable<R> {

    public final SingleSource<T> source;

    public final ThrowingFunction<? super T, ? extends ObservableSource<? extends R>> mapper;

    public SingleFlatMapObservable(SingleSource<T> source, ThrowingFunction<? super T, ? extends ObservableSource<? extends R>> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public void subscribeActual(Observer<? super R> observer) {

        FlatMapSubscriber<T, R> parent = new FlatMapSubscriber<T, R>(observer, mapper);
        // Downstream gets its Disposable before the source is subscribed, so it can cancel before
        // any event.
        observer.onSubscribe(parent);

        source.subscribe(parent);
    }

    public static final class FlatMapSubscriber<T, R>
            extends AtomicReference<Disposable>
            implements Observer<R>, MaybeSubscriber<T>, Disposable {

        private static final long serialVersionUID = -8948264376121066672L;

        public final Observer<? super R> actual;

        public final ThrowingFunction<? super T, ? extends ObservableSource<? extends R>> mapper;

        public FlatMapSubscriber(Observer<? super R> actual, ThrowingFunction<? super T, ? extends ObservableSource<? extends R>> mapper) {
            this.actual = actual;
            this.mapper = mapper;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Stores the source's disposable first, then the inner source's once it subscribes.
            DisposableHelper.set(this, d);
        }

        @Override
        public void onNext(R t) {
            actual.onNext(t);
        }

        @Override
        public void onError(Throwable e) {
            actual.onError(e);
        }

        @Override
        public void onComplete() {
            actual.onComplete();
        }

        @Override
        public void onSuccess(T value) {
            ObservableSource<? extends R> p;

            try {
                // A mapper that throws or returns null sends the error downstream and subscribes
                // to nothing.
                p = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null Publisher");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                actual.onError(ex);
                return;
            }

            // The same object observes the inner source, so its items and terminal event pass
            // straight through onNext, onError and onComplete.
            p.subscribe(this);
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }
    }
}
