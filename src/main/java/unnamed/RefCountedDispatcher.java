/*
 * Keeps a lazily created queue of dispatched tasks, which the caller runs one at a time through
 * runNextTask. A use counter is packed into one long alongside it. incrementUseCount and
 * decrementUseCount are paired with the same argument. When the counter falls back to zero after a
 * false increment has been recorded, shutdown is called.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public abstract class RefCountedDispatcher extends ContinuationDispatcher {
    public TaskQueue<DispatchedTask<?>> taskQueue;
    public long refCount;
    public boolean shutdownRequested;

    public final boolean isTaskQueueEmpty() {
        TaskQueue<DispatchedTask<?>> taskQueue = this.taskQueue;
        return taskQueue != null ? taskQueue.isEmpty() : true;
    }

    /**
     * Runs at most one task, on the calling thread, and reports whether one ran. A queue that was
     * never created counts as empty.
     */
    public final boolean runNextTask() {
        DispatchedTask task;
        TaskQueue<DispatchedTask<?>> taskQueue = this.taskQueue;
        if (taskQueue == null || (task = (DispatchedTask) taskQueue.poll()) == null) {
            return false;
        } else {
            task.run();
            return true;
        }
    }

    // a true argument counts in the upper 32 bits
    public final long useCountStep(boolean delta) {
        return delta ? 4294967296L : 1;
    }

    /**
     * Bridge for Kotlin default arguments. Bit 1 of i means the caller left delta out, so false is
     * used, and a non-null obj is rejected.
     */
    public static void incrementUseCountDefault(RefCountedDispatcher refCountedDispatcher, boolean delta, int i, Object obj) {
        if (obj != null) {
            throw new UnsupportedOperationException( "Super calls with default arguments not supported in this target, function: incrementUseCount");
        } else
            refCountedDispatcher.incrementUseCount((i & 1) != 0 ? false : delta);
    }

    /**
     * Example: increment(false) gives 1 and sets the shutdown flag, and increment(true) then gives
     * 4294967297. decrement(true) brings it to 1 and returns, and decrement(false) reaches 0 and
     * calls shutdown.
     */
    public final void decrementUseCount(boolean delta) {
        long step = useCountStep(delta);
        refCount -= step;
        if (refCount > 0)
            return;
        if (CoroutineDebugFlags.isAssertionEnabled() && refCount != 0)
            throw new AssertionError();
        if (shutdownRequested)
            shutdown();
    }

    public void shutdown() {}

    /**
     * True while any true increment is outstanding, because one of those alone reaches 4294967296.
     */
    public final boolean isUseCountSaturated() {
        return refCount >= useCountStep(true);
    }

    public final void scheduleTask(DispatchedTask<?> task) {
        Intrinsics.checkNotNullParameter(task, "task");
        TaskQueue taskQueue = this.taskQueue;
        if (taskQueue == null) {
            taskQueue = new TaskQueue();
            this.taskQueue = taskQueue;
        }
        taskQueue.add(task);
    }

    public long getNextTaskDelay() {
        TaskQueue<DispatchedTask<?>> taskQueue = this.taskQueue;
        // 0 means queued work can run now, and Long.MAX_VALUE means nothing is waiting.
        return (taskQueue != null && !taskQueue.isEmpty()) ? 0 : Long.MAX_VALUE;
    }

    public final void incrementUseCount(boolean delta) {
        long step = useCountStep(delta);
        refCount += step;
        // Once set, shutdownRequested is never cleared in this class.
        if (!delta)
            shutdownRequested = true;
    }
}
