package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * Waits for one result of an asynchronous source: a latch of count 1 is released by onComplete,
 * and value and error are read after it. A dispose that comes before onSubscribe is remembered and
 * applied when the upstream arrives.
 */
public abstract class BlockingSubscriber<T> extends CountDownLatch implements Observer<T>, Disposable {

    public T value;
    public Throwable error;

    public Disposable upstream;

    public volatile boolean cancelled;

    public BlockingSubscriber() {
        super(1);
    }

    @Override
    public final void onComplete() {
        countDown();
    }

    @Override
    public final void onSubscribe(Disposable d) {
        this.upstream = d;
        // Dispose may run before the subscription is handed in; this catches that case.
        if (cancelled) {
            d.dispose();
        }
    }

    public final T blockingGet() {
        if (getCount() != 0) {
            try {
                BlockingHelper.verifyNonBlocking();
                await();
            } catch (InterruptedException ex) {
                // An interrupted wait cancels the upstream before the exception is rethrown, so
                // the source does not keep running.
                dispose();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }

        Throwable err = this.error;
        if (err != null) {
            throw ExceptionHelper.wrapOrThrow(err);
        }

        return value;
    }

    @Override
    public final boolean isDisposed() {
        return cancelled;
    }

    @Override
    public final void dispose() {
        cancelled = true;
        Disposable d = upstream;
        if (d != null) {
            d.dispose();
        }
    }
}
