package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs a task again and again with no delay between runs: each run submits the next one to the
 * executor. Disposing cancels the first submission and the pending next one.
 */
public final class InstantPeriodicTask implements Callable<Void>, Disposable {

    public static final FutureTask<Void> CANCELLED = new FutureTask<Void>(new Runnable() {
        @Override
        public void run() {
        }
    }, null);

    public final Runnable task;
    public final ExecutorService executor;
    public final AtomicReference<Future<?>> first = new AtomicReference<Future<?>>();
    public final AtomicReference<Future<?>> rest = new AtomicReference<Future<?>>();
    public Thread runner;

    public InstantPeriodicTask(Runnable task, ExecutorService executor) {
        this.task = task;
        this.executor = executor;
    }

    @Override
    public Void call() {
        runner = Thread.currentThread();
        try {
            task.run();
            setFuture(rest, executor.submit(this));
            runner = null;
        } catch (Throwable ex) {
            // A failed run ends the repetition; the error goes to the global handler.
            runner = null;
            RxErrors.report(ex);
        }
        return null;
    }

    @Override
    public void dispose() {
        cancel(first.getAndSet(CANCELLED));
        cancel(rest.getAndSet(CANCELLED));
    }

    @Override
    public boolean isDisposed() {
        return first.get() == CANCELLED;
    }

    /**
     * Keeps the future of the first submission, or cancels it at once if already disposed.
     */
    public void setFirst(Future<?> future) {
        setFuture(first, future);
    }

    public void setFuture(AtomicReference<Future<?>> slot, Future<?> future) {
        for (;;) {
            Future<?> current = slot.get();
            if (current == CANCELLED) {
                future.cancel(runner != Thread.currentThread());
                return;
            }
            if (slot.compareAndSet(current, future)) {
                return;
            }
        }
    }

    public void cancel(Future<?> future) {
        // A run that disposes its own task is not interrupted.
        if (future != null && future != CANCELLED) {
            future.cancel(runner != Thread.currentThread());
        }
    }
}
