package unnamed;

/**
 * Guards blocking waits.
 */
public final class BlockingHelper {

    private BlockingHelper() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * Refuses to block a computation thread, whose small shared pool a wait could deadlock.
     */
    public static void verifyNonBlocking() {
        if (Thread.currentThread().getName().startsWith(IoScheduler.COMPUTATION_PREFIX)) {
            throw new IllegalStateException("Attempt to block on a Scheduler " + Thread.currentThread().getName()
                    + " that doesn't support blocking operators as they may lead to deadlock");
        }
    }
}
