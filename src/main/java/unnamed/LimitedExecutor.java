package unnamed;

import com.facebook.FacebookSdk;
import java.util.concurrent.Executor;

/**
 * Executor which limits the amount of active tasks happening concurrently.
 */
public class LimitedExecutor {

    public final int maxConcurrent;
    public final Executor executor;

    public final Object lock = new Object();

    /** Pending tasks, not yet running. */
    public Task pending;

    /** Active tasks currently running. */
    public Task active = null;

    /**
     * Always equals the number of tasks in the active list, and is changed only under lock.
     */
    public int runningCount = 0;

    public interface TaskHandle {

        /**
         * Move the task to the front of the pending tasks, unless it has
         * already started or been canceled.
         */
        void run();

        /**
         * Cancel a task, unless it has already started or been canceled, in
         * which case call is ignored.
         *
         * @return true if the task was canceled, otherwise false
         */
        boolean cancel();
    }

    /**
     * Node in a circular doubly linked list. A list is referenced by its head, and head.prev is
     * the tail. done becomes true once the task leaves the pending list, whether it was started or
     * canceled.
     */
    public class Task implements TaskHandle {

        public final Runnable runnable;
        public Task prev;
        public Task next;
        public boolean done;

        public Task(Runnable runnable) {
            this.runnable = runnable;
        }

        /**
         * Inserts this node before the head, which puts it at the tail. With front set, the new
         * node becomes the head instead. Example: adding C to the list A, B gives A, B, C, or C,
         * A, B when front is true.
         */
        public Task enqueue(Task currentList, boolean front) {

            if (currentList == null) {
                currentList = this;
                this.prev = this;
                this.next = this;
            } else {
                this.next = currentList;
                this.prev = currentList.prev;
                this.prev.next = this;
                currentList.prev = this;
            }

            return front ? this : currentList;
        }

        /**
         * Remove this node from list.
         *
         * @param currentList which list the task is in
         * @return new list
         */
        public Task unlink(Task currentList) {
            // This node must be linked into currentList. Removing the head moves the head to the
            // next node. Removing the only node yields null.
            Task result = currentList;
            if (result == this) {
                // delete current from list
                result = next;
                if (result == this) {
                    result = null;
                }
            }

            // unlink
            this.next.prev = this.prev;
            this.prev.next = this.next;
            this.prev = null;
            this.next = null;

            return result;
        }

        public Runnable getRunnable() {
            return runnable;
        }

        public void setDone(boolean done) {
            this.done = done;
        }

        public boolean isDone() {
            return this.done;
        }

        @Override
        public boolean cancel() {
            synchronized (lock) {
                // Only pending tasks reach here, because scheduling sets done. The node is removed
                // from the pending list.
                if (!isDone()) {
                    // running tasks cannot be aborted;
                    // only pending tasks can be canceled
                    pending = unlink(pending);

                    // a canceled task is no longer in any list
                    setDone(true);

                    return true;
                }
            }

            return false;
        }

        @Override
        public void run() {
            synchronized (lock) {
                if (!isDone()) {
                    // move to front of list, so it runs next
                    pending = unlink(pending);
                    // Re-inserts the task at the head, so the next free slot takes it.
                    pending = enqueue(pending, true);
                }
            }
        }
    }

    /**
     * Create limited executor with given max concurrent tasks, using the
     * default executor
     *
     * @param maxconcurrent how many tasks from this executor that can be
     *            running concurrently
     */
    public LimitedExecutor(int maxconcurrent) {
        this(maxconcurrent, FacebookSdk.getExecutor());
    }

    /**
     * Create limited executor with given max concurrent tasks, using custom
     * executor
     *
     * @param maxConcurrent how many tasks from this executor that can be
     *            running concurrently
     * @param executor actual executor doing the work
     */
    public LimitedExecutor(int maxConcurrent, Executor executor) {
        this.maxConcurrent = maxConcurrent;
        this.executor = executor;
    }

    /**
     * Run a task. Limits amount of tasks running concurrently.
     * <p>
     * The task will be scheduled in the executor, unless limit is
     * reached, in which case task will be held back until another task is done.
     *
     * @param runnable task to execute
     * @return handle to be able to cancel task
     */
    public TaskHandle execute(Runnable runnable) {
        return submit(runnable, true);
    }

    /**
     * The finally block frees the slot even if the task throws. Without it, each failing task
     * would lower capacity for good.
     */
    public final void runOnExecutor(final Task task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.getRunnable().run();
                } finally {
                    // task done, schedule more if possible
                    scheduleNext(task);
                }
            }
        });
    }

    /**
     * Run a task, with an option to prioritize it over pending tasks.
     *
     * Works like calling regular run, but if priority is true, the task is
     * moved to front of queue before being started.
     *
     * @param runnable task to run
     * @param priority if true, runs task first, otherwise runs in order
     * @return handle to be able to cancel task
     */
    public TaskHandle submit(Runnable runnable, boolean priority) {
        Task task = new Task(runnable);

        synchronized (lock) {
            // The list is only touched under lock. drain runs outside it.
            pending = task.enqueue(pending, priority);
        }

        // kick off a new task
        drain();

        return task;
    }

    public final void drain() {
        scheduleNext(null);
    }

    /**
     * Called with null to start work, or with a finished task. Each call starts at most one task,
     * so one finished task makes room for exactly one pending task.
     */
    public final void scheduleNext(Task current) {
        // check limits, and schedule new submissions if possible
        Task schedule = null;

        synchronized (lock) {
            if (current != null) {
                // remove completed task
                active = current.unlink(active);
                runningCount--;
            }

            // With maxConcurrent of zero or less, nothing ever starts.
            if (runningCount < maxConcurrent && pending != null) {
                // ok, we're below limit, and there are more tasks queued

                // pop task
                schedule = pending;
                pending = pending.unlink(pending);

                // add to list of active tasks
                active = schedule.enqueue(active, false);
                // Marks the task as started, so cancel and run on its handle are ignored from now
                // on.
                schedule.setDone(true);

                runningCount++;
            }
        }

        // The executor is called outside the lock, so a synchronous executor does not run the task
        // while holding it.
        if (schedule != null) {
            // schedule task to run on an executor
            runOnExecutor(schedule);
        }
    }
}
