/*
 * Chains several handlers into one Thread.UncaughtExceptionHandler. Each handler, in array order,
 * receives the exception plus a callback, and the next handler runs only if that callback is
 * invoked.
 */
package unnamed;

public final class UncaughtExceptionChain implements Thread.UncaughtExceptionHandler {

    public final UncaughtExceptionHandler[] handlers;

    public UncaughtExceptionChain(UncaughtExceptionHandler... handlers) {
        this.handlers = handlers;
    }

    private void dispatchFrom(int index, Thread thread, Throwable throwable) {
        // Advancing past the last index makes dispatch do nothing, so the chain simply ends.
        dispatch(thread, throwable, index + 1);
    }

    public static UncaughtExceptionHandler wrap(Thread.UncaughtExceptionHandler handler) {
        if (handler == null) {
            return null;
        }
        // Adapts a plain handler so that it always passes the exception on after handling it.
        return (thread, throwable, callback) -> {
            handler.uncaughtException(thread, throwable);
            callback.proceed(thread, throwable);
        };
    }

    // Hands the exception to the handler at index; a null handler passes it straight to the next one.
    public final void dispatch(Thread thread, Throwable throwable, int index) {
        UncaughtExceptionHandler[] handlers = this.handlers;
        if (index < handlers.length) {
            UncaughtExceptionHandler handler = handlers[index];
            UncaughtExceptionHandler.Callback callback = (t, ex) -> dispatchFrom(index, t, ex);
            if (handler == null) {
                callback.proceed(thread, throwable);
            } else {
                handler.handle(thread, throwable, callback);
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        dispatch(thread, throwable, 0);
    }
}
