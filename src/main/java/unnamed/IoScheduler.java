package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Schedulers that run work on background threads. The io scheduler gives each worker a thread of
 * its own, for blocking work; the computation scheduler shares one pool sized to the processors.
 */
public final class IoScheduler extends Scheduler {

    /** Names the computation threads, on which blocking waits are refused. */
    public static final String COMPUTATION_PREFIX = "RxComputationThreadPool";

    public static final class Holder {
        public static final IoScheduler IO = new IoScheduler(new NamedThreadFactory("RxCachedThreadScheduler"), null);

        public static final IoScheduler COMPUTATION = new IoScheduler(null,
                Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors(),
                        new NamedThreadFactory(COMPUTATION_PREFIX)));
    }

    /**
     * @return the scheduler for blocking work such as disk and network access
     */
    public static Scheduler io() {
        return Holder.IO;
    }

    /**
     * @return the scheduler for CPU-bound work, such as timers and timeouts
     */
    public static Scheduler computation() {
        return Holder.COMPUTATION;
    }

    /** Makes a thread per worker when there is no shared pool. */
    public final ThreadFactory factory;

    /** The pool all workers share, or null. */
    public final ScheduledExecutorService shared;

    public IoScheduler(ThreadFactory factory, ScheduledExecutorService shared) {
        this.factory = factory;
        this.shared = shared;
    }

    @Override
    public Worker createWorker() {
        if (shared != null) {
            return new PoolWorker(shared, false);
        }
        return new PoolWorker(PurgeScheduler.createExecutor(factory), true);
    }

    /**
     * Runs its tasks on an executor and tracks them, so disposing the worker cancels every task
     * still pending. A worker that owns its executor shuts it down when disposed.
     */
    public static final class PoolWorker extends Worker {
        public final ScheduledExecutorService executor;

        public final boolean ownsExecutor;

        public final DisposableBag tasks = new DisposableBag();

        public volatile boolean disposed;

        public PoolWorker(ScheduledExecutorService executor, boolean ownsExecutor) {
            this.executor = executor;
            this.ownsExecutor = ownsExecutor;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }
            ScheduledRunnable sr = new ScheduledRunnable(RxErrors.onSchedule(run), tasks);
            tasks.add(sr);
            try {
                Future<?> f;
                if (delay <= 0L) {
                    f = executor.submit((Callable<Object>) sr);
                } else {
                    f = executor.schedule((Callable<Object>) sr, delay, unit);
                }
                sr.setFuture(f);
            } catch (RejectedExecutionException ex) {
                dispose();
                RxErrors.report(ex);
                return EmptyDisposable.INSTANCE;
            }
            return sr;
        }

        @Override
        public void dispose() {
            if (!disposed) {
                disposed = true;
                tasks.dispose();
                if (ownsExecutor) {
                    executor.shutdown();
                }
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    /**
     * Makes daemon threads named after the scheduler, numbered in order.
     */
    public static final class NamedThreadFactory extends AtomicInteger implements ThreadFactory {
        private static final long serialVersionUID = 3219453398424170917L;

        public final String prefix;

        public NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, prefix + "-" + incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    }
}
