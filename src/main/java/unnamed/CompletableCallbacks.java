/*
 * Wraps a Completable source so that user callbacks run at each stage of its life: subscription,
 * error, completion, disposal and after termination. subscribeActual puts a CallbackObserver
 * between the source and the downstream observer. That observer runs the matching callback before
 * it forwards each signal. A failed onSubscribe callback leaves its upstream field set to the
 * DISPOSED marker, so any later signal is dropped or reported to RxErrors. onAfterTerminate and
 * onFinally run only after the downstream has received a terminal signal.
 */
package unnamed;

public final class CompletableCallbacks extends Completable {

    public final CompletableSource source;
    public final ThrowingConsumer<? super Disposable> onSubscribe;
    public final ThrowingConsumer<? super Throwable> onError;
    public final ActionCallback onComplete;
    public final ActionCallback onAfterTerminate;
    public final ActionCallback onFinally;
    public final ActionCallback onDispose;

    public CompletableCallbacks(CompletableSource source, ThrowingConsumer<? super Disposable> onSubscribe, ThrowingConsumer<? super Throwable> onError, ActionCallback onComplete, ActionCallback onAfterTerminate, ActionCallback onFinally, ActionCallback onDispose) {
        this.source = source;
        this.onSubscribe = onSubscribe;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onAfterTerminate = onAfterTerminate;
        this.onFinally = onFinally;
        this.onDispose = onDispose;
    }

    @Override
    public void subscribeActual(CompletableObserver s) {
        // Each subscription gets its own CallbackObserver, so the upstream state is never shared
        // between subscribers.
        source.subscribe(new CallbackObserver(s));
    }

    public final class CallbackObserver implements CompletableObserver, Disposable {

        public final CompletableObserver downstream;

        /**
         * Null until onSubscribe arrives; set to DISPOSED when the onSubscribe callback throws,
         * which onError and onComplete check to drop later signals.
         */
        public Disposable upstream;

        public CallbackObserver(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            try {
                onSubscribe.accept(d);
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                // The source is disposed and the downstream is given the error through
                // EmptyDisposable.errorCompletable; the return skips validation, so this observer
                // is never handed downstream.
                d.dispose();
                upstream = DisposableHelper.DISPOSED;
                EmptyDisposable.errorCompletable(t, downstream);
                return;
            }

            // Only a Disposable accepted by validate is stored and passed on as this observer, so
            // downstream disposal goes through dispose() and runs onDispose.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable e) {
            // The downstream already received the onSubscribe failure, so a second terminal error
            // cannot be delivered and goes to RxErrors.
            if (upstream == DisposableHelper.DISPOSED) {
                RxErrors.report(e);
                return;
            }

            try {
                onError.accept(e);

            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                // Both failures reach the downstream, e.g. a source IOException plus a callback
                // IllegalStateException arrive together as one CompositeException.
                e = new CompositeException(e, t);
            }

            downstream.onError(e);
            runFinally();
        }

        @Override
        public void onComplete() {
            if (upstream == DisposableHelper.DISPOSED) {
                // After a failed onSubscribe the downstream has already terminated, so completion
                // is silently dropped.
                return;
            }

            try {
                onComplete.run();

            } catch (Throwable t) {
                // A failing onComplete hook turns completion into an error.
                Exceptions.throwIfFatal(t);
                downstream.onError(t);
                // Returning here skips runFinally, so neither onAfterTerminate nor onFinally runs
                // on this path.
                return;
            }

            downstream.onComplete();
            runFinally();
        }

        /**
         * onAfterTerminate and onFinally run after the downstream is signalled. Their errors can no
         * longer reach the downstream, so they go to RxErrors.
         */
        public void runFinally() {
            try {
                // Each callback has its own try block, so a failing onAfterTerminate still lets
                // onFinally run afterwards.
                onAfterTerminate.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxErrors.report(e);
            }

            try {
                onFinally.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxErrors.report(e);
            }
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void dispose() {
            try {
                // A failing onDispose is reported but does not stop the upstream from being
                // disposed next.
                onDispose.run();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxErrors.report(e);
            }

            upstream.dispose();
        }
    }
}
