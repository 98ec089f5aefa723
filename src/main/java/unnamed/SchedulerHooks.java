package unnamed;

import java.util.concurrent.Callable;

/**
 * Creates the main-thread scheduler and hands it out.
 */
public final class SchedulerHooks {

    private SchedulerHooks() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * @return the scheduler the callable creates; it must not be null
     */
    public static Scheduler initMainThreadScheduler(Callable<Scheduler> scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        try {
            Scheduler result = scheduler.call();
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return result;
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    /**
     * @return the scheduler to use for main-thread work
     */
    public static Scheduler onMainThread(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        return scheduler;
    }
}
