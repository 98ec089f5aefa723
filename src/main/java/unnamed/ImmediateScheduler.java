/*
 * Runs work on the calling thread rather than on another one. scheduleDirect runs a task at once,
 * or sleeps the caller for the delay first, and returns EmptyDisposable. Workers from createWorker
 * are trampolines: each keeps a priority queue ordered by execution time and then by a per-worker
 * sequence number. The first call into enqueue drains that queue in a loop, while nested calls
 * only add to it. Delayed worker tasks are queued at their due time and sleep inside their own run
 * until it arrives.
 */
package unnamed;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ImmediateScheduler extends Scheduler
{

    public static final ImmediateScheduler INSTANCE = new ImmediateScheduler();

    public static ImmediateScheduler getInstance()
    {
        return INSTANCE;
    }


    @Override
    public Disposable scheduleDirect(Runnable run)
    {
        // Passes the task through the RxErrors.onSchedule hook and runs what comes back inline.
        RxErrors.onSchedule(run).run();
        return EmptyDisposable.INSTANCE;
    }


    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit)
    {
        try
        {
            // Blocks the calling thread for the full delay; on interruption the task is skipped,
            // the interrupt flag is restored and the error reported.
            unit.sleep(delay);
            RxErrors.onSchedule(run).run();
        } catch (InterruptedException ex)
        {
            Thread.currentThread().interrupt();
            RxErrors.report(ex);
        }
        return EmptyDisposable.INSTANCE;
    }


    @Override
    public Worker createWorker()
    {
        return new TrampolineWorker();
    }

    public static final class TrampolineWorker extends Worker implements Disposable
    {


        /**
         * Pending tasks in TimedTask order, touched by enqueue, the drain loop and RemoveTask.
         */
        public final PriorityBlockingQueue<TimedTask> queue;

        public volatile boolean disposed;


        /**
         * Work-in-progress count: the caller that moves it up from 0 becomes the only drainer, and
         * each enqueue during the drain adds one, so the drainer loops again.
         */
        public final AtomicInteger wip = new AtomicInteger();

        /**
         * incrementAndGet hands each task a rising number, which breaks ties between equal
         * execution times.
         */
        public final AtomicInteger counter = new AtomicInteger();

        public TrampolineWorker()
        {
            queue = new PriorityBlockingQueue<TrampolineWorker.TimedTask>();
        }


        @Override
        public Disposable schedule(Runnable run)
        {
            return enqueue(run, now(TimeUnit.MILLISECONDS));
        }


        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit)
        {
            // Due time in milliseconds; for example now 1000 with a delay of 2 seconds gives 3000.
            long execTime = now(TimeUnit.MILLISECONDS) + unit.toMillis(delay);

            // The same execTime orders the queue and is kept in DelayedTask, so the task can wait
            // out whatever time is left.
            return enqueue(new DelayedTask(run, this, execTime), execTime);
        }


        public Disposable enqueue(Runnable action, long execTime)
        {
            // After dispose, new tasks are dropped without running.
            if (disposed)
            {
                return EmptyDisposable.INSTANCE;
            }

            final TimedTask timedTask = new TimedTask(action, execTime, counter.incrementAndGet());

            queue.add(timedTask);

            if (wip.getAndIncrement() == 0)
            {
                // missed counts enqueues not yet accounted for. For example, two nested enqueues
                // raise wip from 1 to 3; when the queue empties, addAndGet(-1) leaves 2, so the
                // loop polls again and then subtracts 2 to reach 0 and stop.
                int missed = 1;
                for (; ; )
                {
                    if (disposed)
                    {
                        // A dispose seen mid-drain discards everything still queued.
                        queue.clear();
                        return EmptyDisposable.INSTANCE;
                    }

                    TimedTask polled = queue.poll();
                    if (polled == null)
                    {
                        missed = wip.addAndGet(-missed);
                        if (missed == 0)
                        {
                            return EmptyDisposable.INSTANCE;
                        }
                        continue;
                    }

                    // Skips tasks that RemoveTask has already marked as disposed.
                    if (!polled.disposed)
                    {
                        polled.runnable.run();
                    }
                }

            }

            // Reached only by enqueues that found a drain running; the disposable lets the caller
            // cancel its still-queued task, while the draining call returns EmptyDisposable once
            // its tasks have run.
            return Disposables.fromRunnable(new RemoveTask(timedTask));
        }

        @Override
        public void dispose()
        {
            // Only sets the flag: enqueue then refuses new tasks, and the next drain pass clears
            // the queue.
            disposed = true;
        }

        @Override
        public boolean isDisposed()
        {
            return disposed;
        }

        public final class RemoveTask implements Runnable
        {

            public final TimedTask timedTask;

            public RemoveTask(TimedTask timedTask)
            {
                this.timedTask = timedTask;
            }

            @Override
            public void run()
            {
                // The task is marked before it is removed, so one a drainer has already polled is
                // still skipped.
                timedTask.disposed = true;
                queue.remove(timedTask);
            }

        }

        public static final class DelayedTask implements Runnable
        {
            public final Runnable action;

            public final TrampolineWorker worker;

            public final long execTime;

            public DelayedTask(Runnable action, TrampolineWorker worker, long execTime)
            {
                this.action = action;
                this.worker = worker;
                this.execTime = execTime;
            }

            @Override
            public void run()
            {
                // Checked both before and after the sleep, so a dispose during the wait skips the
                // action.
                if (worker.disposed)
                {
                    return;
                }

                long timeNow = worker.now(TimeUnit.MILLISECONDS);
                if (execTime > timeNow)
                {
                    try
                    {
                        // Blocks the draining thread, and every queued task behind this one, until
                        // execTime.
                        Thread.sleep(execTime - timeNow);
                    } catch (InterruptedException e)
                    {
                        Thread.currentThread().interrupt();
                        // On interruption the action is dropped and the interrupt flag restored.
                        RxErrors.report(e);
                        return;
                    }
                }

                if (worker.disposed)
                {
                    return;
                }

                action.run();
            }
        }

        public static final class TimedTask implements Comparable<TimedTask>
        {


            public final Runnable runnable;


            public final long execTime;


            public final int sequence;

            public volatile boolean disposed;

            /**
             * execTime arrives boxed and is unboxed into the long field, so a null here throws
             * NullPointerException.
             */
            public TimedTask(Runnable runnable, Long execTime, int sequence)
            {
                this.runnable = runnable;
                this.execTime = execTime;
                this.sequence = sequence;
            }

            @Override
            public int compareTo(TimedTask o)
            {
                // An earlier execTime runs first; equal times fall back to sequence, so they keep
                // enqueue order.
                int timeCompare = ObjectHelper.compare(execTime, o.execTime);
                if (timeCompare == 0)
                {
                    return ObjectHelper.compare(sequence, o.sequence);
                }
                return timeCompare;
            }
        }

    }

}
