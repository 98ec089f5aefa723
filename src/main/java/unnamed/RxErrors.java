package unnamed;

/**
 * Where the reactive operators send what no subscriber can receive, and the points every
 * scheduled task and assembled source pass through.
 */
public final class RxErrors {

    private RxErrors() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * Reports an error that could not be delivered, such as one arriving after the stream ended,
     * to the current thread's uncaught exception handler.
     */
    public static void report(Throwable error) {
        if (error == null) {
            error = new NullPointerException("report called with null.");
        }
        error.printStackTrace();
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(thread, error);
        }
    }

    /**
     * @return the task to hand to the executor for the given one
     */
    public static Runnable onSchedule(Runnable run) {
        if (run == null) {
            throw new NullPointerException("run is null");
        }
        return run;
    }

    /**
     * @return the source to hand out for a newly assembled one
     */
    public static <T> T assemble(T source) {
        return source;
    }
}
