package unnamed;

import java.util.concurrent.Callable;

/**
 * VoidFutureTask wraps a Runnable and runs it as a Callable without returning a result.
 */
public final class VoidFutureTask extends RunnableTask implements Callable<Void> {

    private static final long serialVersionUID = 1811839108042568751L;

    /**
     * Creates a VoidFutureTask with the provided Runnable.
     *
     * @param runnable The task to be executed.
     */
    public VoidFutureTask(Runnable runnable) {
        super(runnable);
    }

    /**
     * Executes the wrapped Runnable and returns null.
     *
     * @return null since there is no return value.
     * @throws Exception if the task throws an exception.
     */
    @Override
    public Void call() throws Exception {
        runner = Thread.currentThread();  // Remember the thread running the task
        // If run() throws, the finally block still marks the task FINISHED and clears runner, and
        // then the exception reaches the caller.
        try {
            runnable.run();  // Executes the wrapped runnable
        } finally {
            lazySet(RunnableTask.FINISHED);  // Mark the task as finished
            runner = null;  // Clear the reference
        }
        return null;  // Return null since there's no result
    }
}
