/*
 * Wraps a runnable as a cancellable scheduled task whose state is kept in three atomic slots. run
 * executes the task and reports any throwable. It then marks the parent slot FINISHED and tells
 * the parent through shouldRetry, and marks the future slot FINISHED unless a cancel is already
 * there. setFuture and dispose race on the future slot, and whichever comes second sees the
 * other's marker. A cancel requested before the future arrives is therefore applied once it does.
 * dispose also moves the parent slot to DISPOSED, and the parent is notified by only one of run
 * and dispose.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SyncTaskWorker extends AtomicReferenceArray<Object> implements Runnable, Callable<Object>, Disposable {

    private static final long serialVersionUID = -6120223772001106981L;

    public static final Object DISPOSED = new Object();

    public static final Object CANCEL_NO_INTERRUPT = new Object();

    public static final Object CANCEL_INTERRUPT = new Object();

    public static final Object FINISHED = new Object();

    public final Runnable task;

    // Slot 0 holds the parent, slot 1 the future and slot 2 the running thread.
    public SyncTaskWorker(Runnable task, VisibilityRules parent) {
        super(3);
        this.task = task;
        // A null parent is allowed, and it only means no parent is ever notified.
        lazySet(0, parent);
    }

    @Override
    public Object call() {
        run();
        return null;
    }

    @Override
    public void run() {
        // The running thread is recorded so that dispose can tell whether it is being called from
        // inside the task.
        lazySet(2, Thread.currentThread());
        try {
            task.run();
        } catch (Throwable e) {
            // Throwables are reported rather than rethrown, so run never throws what the task
            // throws.
            RxErrors.report(e);
        } finally {
            lazySet(2, null);

            Object o = get(0);
            // The CAS lets only one of run and dispose notify the parent. If DISPOSED is already
            // set, dispose has done so.
            if (o != DISPOSED && compareAndSet(0, o, FINISHED)) {
                if (o != null) {
                    ((VisibilityRules)o).shouldRetry(this);
                }
            }
            for (;;) {
                o = get(1);
                // A cancel marker is left in place, so a later setFuture still cancels its future.
                if (o == CANCEL_NO_INTERRUPT || o == CANCEL_INTERRUPT) {
                    break;
                }
                if (compareAndSet(1, o, FINISHED)) {
                    break;
                }
            }
        }
    }

    public void setFuture(Future<?> f) {
        for (;;) {
            Object o = get(1);
            // The task has already finished, so the future is neither stored nor cancelled.
            if (o == FINISHED) {
                break;
            }
            if (o == CANCEL_NO_INTERRUPT) {
                f.cancel(false);
                break;
            }
            if (o == CANCEL_INTERRUPT) {
                f.cancel(true);
                break;
            }

            // A failed CAS means the slot changed, for example through a concurrent dispose, so
            // the loop rereads it.
            if (compareAndSet(1, o, f)) {
                break;
            }
        }
    }

    @Override
    public boolean isDisposed() {
        Object o = get(0);
        // A finished task also counts as disposed.
        return o == DISPOSED || o == FINISHED;
    }

    @Override
    public void dispose() {
        for (;;) {
            Object a = get(1);
            if (a == FINISHED || a == CANCEL_NO_INTERRUPT || a == CANCEL_INTERRUPT) {
                break;
            }

            Object f = a;
            // The future is interrupted only when dispose is called from another thread, so a task
            // disposing itself is not interrupted. Example: before run starts, slot 2 is null, so
            // interrupt is true.
            boolean interrupt = get(2) != Thread.currentThread();

            a = interrupt ? CANCEL_INTERRUPT : CANCEL_NO_INTERRUPT;
            if (compareAndSet(1, f, a)) {
                // With no future set yet, only the marker is stored, and setFuture applies the
                // cancel later.
                if (f != null) {
                    ((Future<?>)f).cancel(interrupt);
                }
                break;
            }
        }


        for (;;) {
            Object o = get(0);
            if (o == FINISHED || o == DISPOSED) {
                break;
            }
            // With no parent there is nothing to notify, so the slot stays null.
            if (o == null) {
                break;
            }
            if (compareAndSet(0, o, DISPOSED)) {
                ((VisibilityRules)o).shouldRetry(this);
                break;
            }
        }
    }
}
