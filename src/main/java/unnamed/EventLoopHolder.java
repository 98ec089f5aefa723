/*
 * Keeps one RefCountedDispatcher per thread: getEventLoop creates one through MainThreadSchedulers
 * on first use and caches it in the ThreadLocal, and setEventLoop overrides it.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class EventLoopHolder {
    public static final ThreadLocal<RefCountedDispatcher> threadLoop = new ThreadLocal<RefCountedDispatcher>();
    public static final EventLoopHolder INSTANCE = new EventLoopHolder();

    public final RefCountedDispatcher getEventLoop() {
        RefCountedDispatcher eventLoop = threadLoop.get();
        if (eventLoop == null) {
            eventLoop = MainThreadSchedulers.createMainThreadScheduler();
            threadLoop.set(eventLoop);
        }

        return eventLoop;
    }

    public final void clearEventLoop() {
        // Clearing makes the next getEventLoop on this thread create a new dispatcher instead of
        // returning the old one.
        threadLoop.set(null);
    }

    public final void setEventLoop(RefCountedDispatcher eventLoop) {
        Intrinsics.checkNotNullParameter(eventLoop, "eventLoop");
        threadLoop.set(eventLoop);
    }

}
