package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * Base for observers that block the calling thread until the first item or the terminal event
 * of an Observable arrives.
 */
public abstract class BlockingLatchObserver<T> extends CountDownLatch implements Observer<T>, Disposable {

    public T value;
    public Throwable error;

    public Disposable upstream;

    public volatile boolean cancelled;

    public BlockingLatchObserver() {
        // A count of one: the latch opens on the first countDown.
        super(1);
    }

    @Override
    public final void onSubscribe(Disposable d) {
        this.upstream = d;
        // A dispose that came before the upstream was known is applied now.
        if (cancelled) {
            d.dispose();
        }
    }

    @Override
    public final void onComplete() {
        countDown();
    }

    @Override
    public final void dispose() {
        cancelled = true;
        Disposable d = this.upstream;
        if (d != null) {
            d.dispose();
        }
    }

    @Override
    public final boolean isDisposed() {
        return cancelled;
    }

    /**
     * Blocks until the first item or the terminal event.
     * @return the first item, or null when the source completed empty
     */
    public final T blockingGet() {
        if (getCount() != 0) {
            try {
                BlockingHelper.verifyNonBlocking();
                await();
            } catch (InterruptedException ex) {
                // An interrupt disposes the upstream before rethrowing.
                dispose();
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }

        Throwable e = error;
        if (e != null) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        return value;
    }
}
