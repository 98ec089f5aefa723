/*
 * Base for dispatchers tied to one thread. Delayed tasks are handed to the shared event loop, and
 * wakeUpThread wakes the owning thread when it is called from another thread.
 */
package unnamed;

import java.util.concurrent.locks.LockSupport;

public abstract class EventLoopDispatcher extends RefCountedDispatcher {
    public abstract Thread getThread();

    public final void scheduleDelayed(long time, EventLoopBase.DelayedTask delayedTask) {
        boolean isAssertionEnabled = CoroutineDebugFlags.isAssertionEnabled();
        // With assertions enabled, this fails if the shared loop itself is the caller.
        if (isAssertionEnabled && (!(this != SharedEventLoop.INSTANCE))) {
            throw new AssertionError();
        }
        SharedEventLoop.INSTANCE.schedule(time, delayedTask);
    }

    public final void wakeUpThread() {
        Thread thread = getThread();
        // Waking is skipped when called from the loop's own thread, since that thread is already
        // running.
        if (Thread.currentThread() != thread) {
            ClockPlatform clock = ClockPlatformHolder.getCurrent();
            // An installed clock platform is given the thread; without one, the thread is unparked
            // directly.
            if (clock != null) {
                clock.setMainThread(thread);
            } else {
                LockSupport.unpark(thread);
            }
        }
    }
}
