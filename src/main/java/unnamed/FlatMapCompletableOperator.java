/*
 * Maps each upstream item to a CompletableSource, subscribes to all of them at once, and signals
 * only completion or an error downstream; items themselves are never emitted. The subscriber's own
 * counter starts at 1 for the upstream and gains 1 per inner source; each completion takes 1 away,
 * and downstream completes when it reaches 0. Errors either end everything at once or, with
 * delayErrors, are collected until the count reaches 0.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class FlatMapCompletableOperator<T> extends AbstractObservable<T, T> {

    public final boolean delayErrors;
    public final ThrowingFunction<? super T, ? extends CompletableSource> mapper;

    public FlatMapCompletableOperator(ObservableSource<T> source,
            ThrowingFunction<? super T, ? extends CompletableSource> mapper, boolean delayErrors) {
        super(source);
        this.mapper = mapper;
        this.delayErrors = delayErrors;
    }

    @Override
    public void subscribeActual(Observer<? super T> downstream) {
        // One subscriber per downstream observer holds all state for that subscription.
        source.subscribe(new FlatMapCompletableSubscriber<T>(downstream, mapper, delayErrors));
    }

    public static final class FlatMapCompletableSubscriber<T> extends AbstractSubscriber<T> implements Observer<T> {

        private static final long serialVersionUID = 8443155186132538303L;
        public final Observer<? super T> downstream;
        public final boolean delayErrors;
        public final DisposableBag observers;
        public final ThrowingFunction<? super T, ? extends CompletableSource> mapper;
        public final ExceptionCollector errors;
        public volatile boolean disposed;
        public Disposable upstream;

        public FlatMapCompletableSubscriber(Observer<? super T> downstream,
                ThrowingFunction<? super T, ? extends CompletableSource> mapper, boolean delayErrors) {
            this.downstream = downstream;
            this.mapper = mapper;
            this.delayErrors = delayErrors;
            this.errors = new ExceptionCollector();
            this.observers = new DisposableBag();
            // The initial 1 stands for the still-active upstream itself.
            lazySet(1);
        }

        @Override
        public void onSubscribe(Disposable d) {
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                // Downstream receives this subscriber as its Disposable, so disposing downstream
                // reaches upstream and every inner source.
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T value) {
            CompletableSource c;

            try {
                c = ObjectHelper.requireNonNull(mapper.apply(value), "The mapper returned a null CompletableSource");
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // A throwing mapper cancels upstream before the error is routed, so no further
                // items arrive.
                upstream.dispose();
                onError(ex);
                return;
            }

            // Counted before subscribing: after two items the count is 1 + 2 = 3, and each inner
            // completion lowers it by 1.
            getAndIncrement();

            InnerObserver inner = new InnerObserver();
            // If already disposed, or the bag refuses the new observer, the source is never
            // subscribed.
            if (disposed || !observers.add(inner)) {
                return;
            }

            c.subscribe(inner);
        }

        @Override
        public void onError(Throwable e) {
            if (errors.addThrowable(e)) {
                if (delayErrors) {
                    // With delayErrors an error counts like one completion: it lowers the count,
                    // and the combined error is reported only at 0.
                    if (decrementAndGet() == 0) {
                        Throwable ex = errors.terminate();
                        downstream.onError(ex);
                    }
                } else {
                    // Without delayErrors the first error disposes everything; getAndSet(0) lets
                    // only a caller that saw a positive count signal downstream, so the error is
                    // sent once.
                    dispose();
                    if (getAndSet(0) > 0) {
                        Throwable ex = errors.terminate();
                        downstream.onError(ex);
                    }
                }
            } else {
                // Errors the collector does not accept go to RxErrors.report instead of
                // downstream.
                RxErrors.report(e);
            }
        }

        @Override
        public void onComplete() {
            // Called both by upstream completion and by each inner completion; the call that
            // reaches 0 sends the terminal signal, an error if any was collected. Example: one
            // item gives count 2, the inner completes to 1, upstream completes to 0, and
            // downstream completes.
            if (decrementAndGet() == 0) {
                Throwable ex = errors.terminate();
                if (ex != null) {
                    downstream.onError(ex);
                } else {
                    downstream.onComplete();
                }
            }
        }

        public void innerError(InnerObserver inner, Throwable e) {
            // Removed from the bag before routing, so a finished inner observer is not disposed
            // later.
            observers.delete(inner);
            onError(e);
        }

        public void innerComplete(InnerObserver inner) {
            observers.delete(inner);
            onComplete();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void dispose() {
            disposed = true;
            upstream.dispose();
            observers.dispose();
        }

        @Override
        public int mapIndex(int requested) {
            // Keeps only the bit valued 2 of the requested mode and drops all others.
            return requested & 2;
        }

        @Override
        public void clear() {
        }

        @Override
        public boolean isEmpty() {
            // The queue-style methods always report empty, since no values are passed on.
            return true;
        }

        @Override
        public T take() throws Exception {
            return null; // always empty
        }

        /**
         * Holds its own inner subscription, so the bag can dispose each inner source individually.
         */
        public final class InnerObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable {

            private static final long serialVersionUID = 8606673141535671828L;

            @Override
            public void onSubscribe(Disposable d) {
                DisposableHelper.setOnce(this, d);
            }

            @Override
            public void onError(Throwable e) {
                innerError(this, e);
            }

            @Override
            public boolean isDisposed() {
                return DisposableHelper.isDisposed(get());
            }

            @Override
            public void dispose() {
                DisposableHelper.dispose(this);
            }

            @Override
            public void onComplete() {
                innerComplete(this);
            }
        }
    }
}
