/*
 * Runs all of this scheduler's work on one ScheduledExecutorService, created from the thread
 * factory in the constructor and held in executorRef. Direct scheduling wraps the runnable through
 * RxErrors.onSchedule and submits it at once or after a delay. Periodic work uses
 * scheduleAtFixedRate, or InstantPeriodicTask when the period is zero or less. Each SingleWorker
 * shares the executor and tracks its tasks in a DisposableBag, so disposing the worker disposes
 * them all. A rejected submission is reported and yields EmptyDisposable.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Scheduler that shares a single ScheduledExecutorService among Workers.
 */
public final class SingleScheduler extends Scheduler {
    public static final ScheduledExecutorService placeholderExecutor;

    public static final NamedThreadFactory threadFactory;

    static {
        // Created and shut down immediately, so any task submitted to it is rejected.
        placeholderExecutor = Executors.newScheduledThreadPool(0);
        placeholderExecutor.shutdown();
        // The priority comes from the rx2.single-priority system property, defaulting to
        // Thread.NORM_PRIORITY, and is clamped to 1..10: 15 becomes 10 and 0 becomes 1.
        int priority = Math.max(1, Math.min(10, Integer.getInteger("rx2.single-priority", Thread.NORM_PRIORITY)));
        threadFactory = new NamedThreadFactory("RxSingleScheduler", priority, true);
    }

    public final ThreadFactory factory;

    public final AtomicReference<ScheduledExecutorService> executorRef;

    public static ScheduledExecutorService createExecutor(ThreadFactory factory) {
        return PurgeScheduler.createExecutor(factory);
    }

    /**
     * Constructs a SingleScheduler with the default ThreadFactory.
     * @see #SingleScheduler(ThreadFactory)
     */
    public SingleScheduler() {
        this(threadFactory);
    }

    /**
     * Constructs a scheduler with the given ThreadFactory.
     * @param factory the ThreadFactory to use
     */
    public SingleScheduler(ThreadFactory factory) {
        executorRef = new AtomicReference<>();
        this.factory = factory;
        executorRef.lazySet(createExecutor(factory));
    }

    @Override
    public Worker createWorker() {
        // Every worker gets the same executor, so tasks from all workers share it.
        return new SingleWorker(executorRef.get());
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        VoidFutureTask task = new VoidFutureTask(RxErrors.onSchedule(run));

        try {
            Future<?> f;
            // A delay of zero or less submits for immediate execution; the returned task lets the
            // caller cancel through its future.
            if (delay <= 0L) {
                f = executorRef.get().submit(task);
            } else {
                f = executorRef.get().schedule(task, delay, unit);
            }

            task.setFuture(f);
            return task;
        } catch (RejectedExecutionException e) {
            RxErrors.report(e);
            return EmptyDisposable.INSTANCE;
        }
    }
    @Override
    public Disposable schedulePeriodicallyDirect(Runnable run, long initialDelay, long period, TimeUnit unit) {
        Runnable decoratedRun = RxErrors.onSchedule(run);

        // scheduleAtFixedRate throws IllegalArgumentException for a period of zero or less, so
        // that case goes through InstantPeriodicTask with the executor.
        if (period <= 0L) {
            ScheduledExecutorService exec = executorRef.get();
            InstantPeriodicTask periodicWrapper = new InstantPeriodicTask(decoratedRun, exec);
            Future<?> f;
            try {
                if (initialDelay <= 0L) {
                    f = exec.submit(periodicWrapper);
                } else {
                    f = exec.schedule(periodicWrapper, initialDelay, unit);
                }
                periodicWrapper.setFirst(f);
            } catch (RejectedExecutionException e) {
                RxErrors.report(e);
                return EmptyDisposable.INSTANCE;
            }

            return periodicWrapper;
        } else {
            RunnableFutureTask periodicTask = new RunnableFutureTask(decoratedRun);
            Future<?> f;
            try {
                f = executorRef.get().scheduleAtFixedRate(periodicTask, initialDelay, period, unit);
                periodicTask.setFuture(f);
            } catch (RejectedExecutionException e) {
                RxErrors.report(e);
                return EmptyDisposable.INSTANCE;
            }

            return periodicTask;
        }
    }

    public static final class SingleWorker extends Worker {
        public final ScheduledExecutorService executor;

        public final DisposableBag tasks;

        public volatile boolean disposed;

        public SingleWorker(ScheduledExecutorService executor) {
            this.executor = executor;
            this.tasks = new DisposableBag();
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            // A disposed worker accepts no new work and returns EmptyDisposable.
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            Runnable decoratedRun = RxErrors.onSchedule(run);

            ScheduledRunnable sr = new ScheduledRunnable(decoratedRun, tasks);
            // The task joins the bag before submission, so disposing the worker reaches it even
            // while it is pending.
            tasks.add(sr);

            Future<?> f;
            try {
                if (delay <= 0L) {
                    // The cast selects the Callable overloads of submit and schedule.
                    f = executor.submit((Callable<Object>)sr);
                } else {
                    f = executor.schedule((Callable<Object>)sr, delay, unit);
                }
                sr.setFuture(f);
            } catch (RejectedExecutionException ex) {
                // A rejection disposes the whole worker, and with it its other tasks, before the
                // error is reported.
                dispose();
                RxErrors.report(ex);
                return EmptyDisposable.INSTANCE;
            }

            return sr;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @Override
        public void dispose() {
            // The flag check limits tasks.dispose to the first call, and the volatile write makes
            // the disposal visible to schedule on other threads.
            if (!disposed) {
                disposed = true;
                tasks.dispose();
            }
        }
    }
}
