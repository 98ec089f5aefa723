package unnamed;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A task handed straight to an executor by a scheduler. It holds the Future the executor gave
 * back, so that disposing it cancels the run; FINISHED and DISPOSED mark a task that has run or
 * was disposed, and a Future set after either is not kept.
 */
public abstract class RunnableTask extends AtomicReference<Future<?>> implements Disposable {

    private static final long serialVersionUID = 1811839108042568751L;

    public static final FutureTask<Void> FINISHED = new FutureTask<Void>(() -> { }, null);
    public static final FutureTask<Void> DISPOSED = new FutureTask<Void>(() -> { }, null);

    public final Runnable runnable;
    /**
     * The thread running the task, so that a dispose from inside the task does not interrupt it.
     */
    public Thread runner;

    public RunnableTask(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void dispose() {
        Future<?> f = get();
        if (f != FINISHED && f != DISPOSED) {
            if (compareAndSet(f, DISPOSED)) {
                if (f != null) {
                    f.cancel(runner != Thread.currentThread());
                }
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        Future<?> f = get();
        return f == FINISHED || f == DISPOSED;
    }

    public final void setFuture(Future<?> future) {
        for (;;) {
            Future<?> f = get();
            if (f == FINISHED) {
                break;
            }
            if (f == DISPOSED) {
                future.cancel(runner != Thread.currentThread());
                break;
            }
            if (compareAndSet(f, future)) {
                break;
            }
        }
    }
}
