/*
 * Collects every item of an observable source into one container made per subscriber, and emits
 * that container as a single success value when the source completes. subscribeActual calls the
 * supplier first. If the supplier throws or returns null, the observer gets the error and the
 * source is never subscribed. CollectObserver then passes each item to the collector, and its done
 * flag lets the downstream see only one terminal event.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class CollectWithSupplier<T, U> extends Single<U> implements FuseableSingle<U> {
    public final Callable<? extends U> initialSupplier;
    public final ThrowingBiConsumer<? super U, ? super T> collector;
    public final ObservableSource<T> source;

    public CollectWithSupplier(ObservableSource<T> observableSource, Callable<? extends U> aCallable, ThrowingBiConsumer<? super U, ? super T> consumer) {
        source = observableSource;
        initialSupplier = aCallable;
        collector = consumer;
    }

    @Override
    public void subscribeActual(MaybeSubscriber<? super U> observer) {
        U u;
        try {
            // requireNonNull turns a null container into an exception, so it lands in the same
            // catch as a supplier that throws.
            u = ObjectHelper.requireNonNull(this.initialSupplier.call(), "The initialSupplier returned a null value");
        } catch (Throwable e) {
            EmptyDisposable.errorSingleObserver(e, observer);
            return;
        }

        // Each subscription gets its own container, so two subscribers never share collected
        // state.
        this.source.subscribe(new CollectObserver<>(observer, u, collector));
    }

    @Override
    public Observable<U> fuseToObservable() {
        // Offers the same collection as an Observable built from the same source, supplier and
        // collector, passed through RxErrors.assemble before it is returned.
        return RxErrors.assemble(new CollectIntoOperator<>(this.source, this.initialSupplier, this.collector));
    }

    public static final class CollectObserver<T, U> implements Observer<T>, Disposable {
        public final MaybeSubscriber<? super U> downstream;
        public final U collection;
        public final ThrowingBiConsumer<? super U, ? super T> collector;
        public Disposable upstream;
        /**
         * Set by the first terminal event or by a collector failure. After that, onNext and
         * onComplete are dropped and later errors go to RxErrors.report instead of downstream.
         */
        public boolean done;

        public CollectObserver(MaybeSubscriber<? super U> subscriber, U aU, ThrowingBiConsumer<? super U, ? super T> consumer) {
            this.downstream = subscriber;
            this.collector = consumer;
            this.collection = aU;
        }

        @Override
        public void dispose() {
            this.upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public void onComplete() {
            if (!this.done) {
                this.done = true;
                this.downstream.onSuccess(this.collection);
            }

        }

        @Override
        public void onError(Throwable error) {
            if (this.done) {
                RxErrors.report(error);
            } else {
                this.done = true;
                this.downstream.onError(error);
            }
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // validate checks the new disposable against the current one. Only when it passes is
            // it stored and this observer handed downstream as its Disposable.
            if (DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onSubscribe(this);
            }

        }

        @Override
        public void onNext(T next) {
            if (!this.done) {
                try {
                    // The collector changes the container in place; nothing is emitted per item,
                    // only the container on completion.
                    this.collector.accept(this.collection, next);
                } catch (Throwable e) {
                    // Upstream is disposed first so the source stops sending after a failed
                    // accept. The error then goes through onError, which sets done so later items
                    // are ignored.
                    this.upstream.dispose();
                    this.onError(e);
                }

            }
        }
    }
}
