package unnamed;

import java.util.concurrent.CountDownLatch;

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

    /**
     * Waits for the latch to open; an interrupt disposes the work and is rethrown.
     */
    public static void awaitForComplete(CountDownLatch latch, Disposable subscription) {
        if (latch.getCount() == 0) {
            return;
        }
        try {
            verifyNonBlocking();
            latch.await();
        } catch (InterruptedException e) {
            subscription.dispose();
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for subscription to complete.", e);
        }
    }
}
