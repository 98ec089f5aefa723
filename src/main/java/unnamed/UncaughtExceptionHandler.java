package unnamed;

/**
 * One link of an UncaughtExceptionChain: it handles an uncaught exception and decides whether
 * the next link sees it, by calling the callback or not.
 */
public interface UncaughtExceptionHandler {

    void handle(Thread thread, Throwable throwable, Callback callback);

    /**
     * Passes the exception on to the rest of the chain.
     */
    interface Callback {

        void proceed(Thread thread, Throwable throwable);
    }
}
