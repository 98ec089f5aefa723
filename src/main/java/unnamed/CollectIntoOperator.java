/*
 * Gathers every upstream item into one container made for each subscription. When the upstream
 * completes, it emits that container once, followed by completion. subscribeActual asks the
 * supplier for a fresh container. If the supplier fails or returns null, the observer gets the
 * error and the source is never subscribed. The inner subscriber feeds each item to the collector.
 * If the collector fails, the subscriber disposes the upstream and reports the error.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class CollectIntoOperator<T, U> extends AbstractObservable<T, U> {
    public final Callable<? extends U> supplier;
    public final ThrowingBiConsumer<? super U, ? super T> collector;

    public CollectIntoOperator(ObservableSource<T> source, Callable<? extends U> supplier, ThrowingBiConsumer<? super U, ? super T> collector) {
        super(source);
        this.supplier = supplier;
        this.collector = collector;
    }

    @Override
    public void subscribeActual(Observer<? super U> observer) {
        Object u;
        try {
            // A new container per subscription keeps repeated subscriptions from sharing collected
            // items.
            u = ObjectHelper.requireNonNull(this.supplier.call(), "The initialSupplier returned a null value");
        } catch (Throwable e) {
            EmptyDisposable.errorObserver(e, observer);
            return;
        }

        this.source.subscribe(new CollectIntoSubscriber(observer, u, this.collector));
    }

    public static final class CollectIntoSubscriber<T, U> implements Observer<T>, Disposable {
        public final U container;
        public final ThrowingBiConsumer<? super U, ? super T> collector;
        public final Observer<? super U> downstream;
        public Disposable upstream;
        /**
         * Set by the first terminal event; items after it are ignored and a second error goes to
         * RxErrors.report.
         */
        public boolean done;

        public CollectIntoSubscriber(Observer<? super U> actual, U container, ThrowingBiConsumer<? super U, ? super T> collector) {
            this.downstream = actual;
            this.collector = collector;
            this.container = container;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only the first upstream Disposable is accepted, and only then is downstream handed
            // this subscriber.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }

        }

        @Override
        public void onNext(T t) {
            if (!this.done) {
                try {
                    this.collector.accept(this.container, t);
                } catch (Throwable e) {
                    this.upstream.dispose();
                    // onError sets done, so items the upstream still sends after the dispose are
                    // dropped.
                    this.onError(e);
                }
            }

        }

        @Override
        public void onError(Throwable t) {
            if (this.done) {
                // Reporting a late error elsewhere keeps downstream to at most one terminal event.
                RxErrors.report(t);
            } else {
                this.done = true;
                this.downstream.onError(t);
            }
        }

        @Override
        public void onComplete() {
            if (!this.done) {
                this.done = true;
                // If the upstream completes with no items, the untouched container is emitted,
                // e.g. an empty list when the supplier made one.
                this.downstream.onNext(this.container);
                this.downstream.onComplete();
            }
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public void dispose() {
            this.upstream.dispose();
        }
    }
}
