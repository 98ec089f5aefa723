package unnamed;

/**
 * Runs the wrapped {@link Runnable}, reporting its errors to the global error handler.
 */
public final class RunnableFutureTask extends RunnableTask implements Runnable {
    private static final long serialVersionUID = 1811839108042568751L;

    public RunnableFutureTask(Runnable runnable) {
        super(runnable);
    }

    @Override
    public void run() {
        runner = Thread.currentThread();
        try {
            runnable.run();
            runner = null;
        } catch (Throwable t) {
            runner = null;
            // Emits the error to the global error handler.
            lazySet(FINISHED);
            RxErrors.report(t);
        }
    }
}
