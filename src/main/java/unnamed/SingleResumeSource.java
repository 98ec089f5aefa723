/*
 * Downstream completes only after both sources have completed in turn, and an error from either
 * one is passed straight down. One ResumeDisposable holds the active upstream disposable, first
 * the source's, then other's. A single dispose from downstream therefore cancels whichever source
 * is running.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * If this stream fires onComplete. Stop this stream and subscribe to other in order to continue
 */
public final class SingleResumeSource extends Completable {
    public final CompletableSource source;
    public final CompletableSource other;

    /**
     * Constructs an instance with the given source and the source subscribed after it completes.
     * @param source the first source
     * @param other the source subscribed once the first one completes
     */
    public SingleResumeSource(CompletableSource source, CompletableSource other) {
        this.source = source;
        this.other = other;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        // Each downstream subscription gets its own ResumeDisposable, so both sources are
        // subscribed again for every subscriber.
        source.subscribe(new ResumeDisposable(observer, other));
    }

    public static final class ResumeDisposable extends AtomicReference<Disposable> implements CompletableObserver, Disposable {
        private static final long serialVersionUID = -4101678820158072998L;
        public final CompletableObserver downstream;
        public final CompletableSource fallback;
        public ResumeDisposable(CompletableObserver actual, CompletableSource fallback) {
            this.downstream = actual;
            this.fallback = fallback;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce makes downstream receive onSubscribe exactly once. The second source does
            // not signal it again.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable e) {
            // An error from the first source ends the chain without subscribing the fallback.
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            // Resume when complete signal
            fallback.subscribe(new ResumeObserver(this, downstream));
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }
    }

    public static final class ResumeObserver implements CompletableObserver {
        public final AtomicReference<Disposable> reference;
        public final CompletableObserver downstream;
        public ResumeObserver(AtomicReference<Disposable> reference, CompletableObserver downstream) {
            this.reference = reference;
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Uses replace rather than setOnce because the shared reference already holds the
            // completed first source's disposable. Disposing the outer ResumeDisposable then
            // reaches this second subscription.
            DisposableHelper.replace(reference, d);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }
    }
}
