/*
 * Wraps an observable source so that callbacks run for each item, for an error, for completion and
 * after either terminal signal, around forwarding each signal downstream. Subscribing puts a
 * DoOnEachObserver between the source and the subscriber. That observer keeps a done flag, so at
 * most one terminal signal reaches downstream and items arriving after it are dropped. A failing
 * item or completion callback becomes an error signal. A failing after-terminate callback is only
 * reported through RxErrors, because downstream has already terminated by then.
 */
package unnamed;

public final class DoOnEachObservable<T> extends AbstractObservable<T, T> {
    public final ThrowingConsumer<? super T> onNextConsumer;
    public final ThrowingConsumer<? super Throwable> onErrorConsumer;
    public final ActionCallback onCompleteAction;
    public final ActionCallback onAfterTerminateAction;

    public DoOnEachObservable(ObservableSource<T> source, ThrowingConsumer<? super T> onNext,
                              ThrowingConsumer<? super Throwable> onError, ActionCallback onComplete, ActionCallback onAfterTerminate) {
        super(source);
        this.onNextConsumer = onNext;
        this.onErrorConsumer = onError;
        this.onCompleteAction = onComplete;
        this.onAfterTerminateAction = onAfterTerminate;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        // Each subscription gets its own observer, so the done flag and upstream are not shared
        // between subscribers.
        source.subscribe(new DoOnEachObserver<T>(observer, onNextConsumer, onErrorConsumer, onCompleteAction, onAfterTerminateAction));
    }


    public static final class DoOnEachObserver<T> implements Observer<T>, Disposable {
        public final Observer<? super T> downstream;
        public final ThrowingConsumer<? super T> onNextConsumer;
        public final ThrowingConsumer<? super Throwable> onErrorConsumer;
        public final ActionCallback onCompleteAction;
        public final ActionCallback onAfterTerminateAction;
        public Disposable upstream;
        public boolean done;

        public DoOnEachObserver(Observer<? super T> actual,
                         ThrowingConsumer<? super T> onNext, ThrowingConsumer<? super Throwable> onError,
                         ActionCallback onComplete, ActionCallback onAfterTerminate) {
            this.downstream = actual;
            this.onNextConsumer = onNext;
            this.onErrorConsumer = onError;
            this.onCompleteAction = onComplete;
            this.onAfterTerminateAction = onAfterTerminate;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // d is stored and announced downstream only when validate accepts it. This observer is
            // passed as downstream's Disposable, so disposal from below reaches upstream through
            // dispose.
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            try {
                onNextConsumer.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                upstream.dispose();
                onError(e);
                return;
            }

            downstream.onNext(t);
        }

        @Override
        public void onError(Throwable t) {
            // An error after termination cannot go downstream, so it is reported instead.
            if (done) {
                RxErrors.report(t);
                return;
            }

            done = true;

            try {
                onErrorConsumer.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // If the error callback also throws, both throwables go downstream together in one
                // CompositeException.
                t = new CompositeException(t, e);
            }

            downstream.onError(t);

            try {
                onAfterTerminateAction.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxErrors.report(e);
            }
        }

        @Override
        public void onComplete() {
            if (done) {
                return;
            }

            // done is set only after the completion callback succeeds. A failure here can
            // therefore still go through onError and not onComplete.
            try {
                onCompleteAction.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                onError(e);
                return;
            }

            done = true;

            downstream.onComplete();

            try {
                onAfterTerminateAction.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxErrors.report(e);
            }
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }
    }

}
