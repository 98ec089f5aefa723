package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A task run by an executor on behalf of a worker. It leaves the worker's bag when it has run or
 * is disposed, and disposing it cancels its Future.
 */
public final class ScheduledRunnable extends AtomicReference<Future<?>> implements Runnable, Callable<Object>, Disposable {

    private static final long serialVersionUID = -6120223772001106981L;

    public final Runnable actual;

    public final DisposableBag parent;

    public volatile boolean disposed;

    public ScheduledRunnable(Runnable actual, DisposableBag parent) {
        this.actual = actual;
        this.parent = parent;
    }

    @Override
    public Object call() {
        run();
        return null;
    }

    @Override
    public void run() {
        try {
            if (!disposed) {
                actual.run();
            }
        } catch (Throwable e) {
            RxErrors.report(e);
        } finally {
            if (!disposed) {
                disposed = true;
                parent.delete(this);
            }
        }
    }

    /**
     * Keeps the executor's Future so that a later dispose can cancel it; a task disposed before
     * the Future arrived cancels it at once.
     */
    public void setFuture(Future<?> f) {
        set(f);
        if (disposed) {
            f.cancel(true);
        }
    }

    @Override
    public void dispose() {
        if (!disposed) {
            disposed = true;
            parent.delete(this);
            Future<?> f = get();
            if (f != null) {
                f.cancel(true);
            }
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
