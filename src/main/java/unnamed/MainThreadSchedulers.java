/*
 * Binds a ThreadDispatcher to the calling thread, whatever thread that is.
 */
package unnamed;

public final class MainThreadSchedulers {

    public static final RefCountedDispatcher createMainThreadScheduler() {
        Thread currentThread = Thread.currentThread();
        return new ThreadDispatcher(currentThread);
    }
}
