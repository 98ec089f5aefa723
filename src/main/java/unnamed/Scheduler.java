package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * A scheduler handles execution on some threads, usually from a pool.
 * <p>
 * <p>Delayed and periodic scheduling of tasks of type {@link Runnable} are supported;
 * periodic scheduling is implemented by scheduling a fresh delayed task after the previous
 * invocation has occurred.
 */
public abstract class Scheduler {
    /**
     * The maximum number of nanosecond current time drifts applied to periodic task rescheduling.
     */
    public static final long driftToleranceNanos = TimeUnit.MINUTES.toNanos(Long.getLong("rx2.scheduler.drift-tolerance", 15));

    /**
     * Each scheduleDirect call creates its own worker, and that worker is disposed when the task
     * is disposed or finishes.
     */
    public abstract Worker createWorker();

    public Disposable scheduleDirect(Runnable run) {
        return scheduleDirect(run, 0L, TimeUnit.NANOSECONDS);
    }

    /**
     * Schedules the given runnable for execution after the given delay on
     * a {@code Worker} and disposes the worker when the task completes.
     *
     * @param run the runnable task
     * @return the disposable that let Scheduler to dispose this task directly
     */
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        // A fresh worker per call, so disposing the returned task never touches tasks scheduled
        // through other calls.
        final Worker w = createWorker();

        final Runnable decoratedRun = RxErrors.onSchedule(run);

        DisposeTask task = new DisposeTask(decoratedRun, w);

        w.schedule(task, delay, unit);

        return task;
    }

    public Disposable schedulePeriodicallyDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
        final Worker w = createWorker();

        final Runnable decoratedRun = RxErrors.onSchedule(run);
        DisposableRunnable periodicTask = new DisposableRunnable(decoratedRun, w);

        Disposable d = w.schedulePeriodically(periodicTask, initialDelay, period, unit);

        // If the worker hands back the shared empty disposable, nothing was scheduled, so that
        // value is returned as is rather than the wrapper.
        if (d == EmptyDisposable.INSTANCE) {
            return d;
        }

        return periodicTask;
    }

    public abstract static class Worker implements Disposable {

        /**
         * This is wall-clock time in whole milliseconds, so nanosecond results are multiples of
         * 1,000,000 and can jump when the system clock is changed; PeriodicTask allows for such
         * jumps.
         */
        public long now(TimeUnit unit) {
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }

        public Disposable schedule(Runnable run) {
            return schedule(run, 0, TimeUnit.NANOSECONDS);
        }

        public Disposable schedulePeriodically(Runnable x, long initialDelay, long period, TimeUnit unit) {
            // first holds the handle of the initial run; sd starts out holding first and is given
            // each rescheduled run, so disposing sd cancels whichever run is pending.
            final AtomicDisposable first = new AtomicDisposable();

            final AtomicDisposable sd = new AtomicDisposable(first);

            final Runnable decoratedRun = RxErrors.onSchedule(x);

            final long periodInNanoseconds = unit.toNanos(period);
            final long firstNowNanoseconds = now(TimeUnit.NANOSECONDS);
            // Example: now 1,000 ms with initialDelay 500 ms gives a first start of 1,500 ms, in
            // nanoseconds.
            final long firstStartInNanoseconds = firstNowNanoseconds + unit.toNanos(initialDelay);

            PeriodicTask periodicTask = new PeriodicTask(firstStartInNanoseconds, decoratedRun, firstNowNanoseconds, sd, periodInNanoseconds);

            Disposable d = schedule(periodicTask, initialDelay, unit);
            if (d == EmptyDisposable.INSTANCE) {
                return d;
            }
            first.setDisposable(d);

            return sd;
        }

        public abstract Disposable schedule(Runnable run, long delay, TimeUnit unit);

        public final class PeriodicTask implements Runnable {
            public final long periodInNanoseconds;
            public final AtomicDisposable sd;
            public final Runnable decoratedRun;

            public long count;
            public long lastNowNanoseconds;
            public long startInNanoseconds;

            public PeriodicTask(long firstStartInNanoseconds, Runnable decoratedRun, long firstNowNanoseconds,
                                AtomicDisposable sd, long periodInNanoseconds) {
                this.decoratedRun = decoratedRun;
                this.sd = sd;
                this.periodInNanoseconds = periodInNanoseconds;
                this.lastNowNanoseconds = firstNowNanoseconds;
                this.startInNanoseconds = firstStartInNanoseconds;
            }

            @Override
            public void run() {
                // If the task throws, the exception leaves run() here and no further run is
                // scheduled.
                decoratedRun.run();

                if (!sd.isDisposed()) {

                    long nextTick;

                    long nowNanoseconds = now(TimeUnit.NANOSECONDS);
                    // If the clock moved in a direction quite a bit, rebase the repetition period
                    if (nowNanoseconds + driftToleranceNanos < lastNowNanoseconds
                            || nowNanoseconds >= lastNowNanoseconds + periodInNanoseconds + driftToleranceNanos) {
                        // Example: period 1 s, tolerance 15 min; after the clock jumps back 20
                        // min, the next tick is now + 1 s and the start is moved so start + count
                        // * period still equals it.
                        nextTick = nowNanoseconds + periodInNanoseconds;
                        /*
                         * Shift the start point back by the drift as if the whole thing
                         * started count periods ago.
                         */
                        startInNanoseconds = nextTick - (periodInNanoseconds * (++count));
                    } else {
                        // Ticks are anchored on the start time, so a late run does not push later
                        // runs back. Example: start 0, period 100 ms, count going from 2 to 3
                        // gives a next tick of 300 ms.
                        nextTick = startInNanoseconds + (++count * periodInNanoseconds);
                    }
                    lastNowNanoseconds = nowNanoseconds;

                    // Zero or negative when the run took longer than a period; it is passed to
                    // schedule unchanged.
                    long delay = nextTick - nowNanoseconds;

                    // sd stays the single handle the caller holds, whichever run is pending.
                    sd.setDisposable(schedule(this, delay, TimeUnit.NANOSECONDS));
                }

            }
        }
    }

    /**
     * A disposable container that disposes the wrapped runnable and the worker
     * if the associated runnable has finished executing.
     */
    public static final class DisposeTask implements Disposable, Runnable {

        public final Runnable delegate;

        public final Worker worker;

        public Thread runner;

        public DisposeTask(Runnable delegate, Worker worker) {
            this.delegate = delegate;
            this.worker = worker;
        }

        @Override
        public void run() {
            // Records the running thread so that a dispose() called from inside the task can tell
            // it is running on the worker's own thread.
            runner = Thread.currentThread();
            try {
                delegate.run();
            } finally {
                // Runs in finally, so the worker is released even when the task throws.
                dispose();
                runner = null;
            }
        }

        @Override
        public void dispose() {
            // From its own running thread, a pool worker's own executor is shut down instead of the
            // worker being disposed, which would interrupt the running task; a shared pool stays.
            if (runner == Thread.currentThread() && worker instanceof IoScheduler.PoolWorker
                    && ((IoScheduler.PoolWorker) worker).ownsExecutor) {
                ((IoScheduler.PoolWorker) worker).executor.shutdown();
            } else {
                worker.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return worker.isDisposed();
        }
    }

    /**
     * A Disposable container that manages a concurrent Runnable disposal.
     */
    public static final class DisposableRunnable implements Disposable, Runnable {
        public final Runnable delegate;

        public final Worker worker;

        public volatile boolean disposed;

        public DisposableRunnable(Runnable delegate, Worker worker) {
            this.delegate = delegate;
            this.worker = worker;
        }

        @Override
        public void run() {
            // Once disposed, the delegate is skipped; the field is volatile so a dispose() on
            // another thread is seen here.
            if (!disposed) {
                try {
                    delegate.run();
                } catch (Throwable ex) {
                    // Fatal errors are rethrown as they are; any other error disposes the worker,
                    // stopping further runs, and is then rethrown wrapped.
                    Exceptions.throwIfFatal(ex);
                    worker.dispose();
                    throw ExceptionHelper.wrapOrThrow(ex);
                }
            }
        }

        @Override
        public void dispose() {
            disposed = true;
            worker.dispose();
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
