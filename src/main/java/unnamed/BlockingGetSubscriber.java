/*
 * Lets a caller block until an upstream Flowable completes, then read the value or error that a
 * subclass recorded. The latch starts at one, and onComplete counts it down, which releases
 * blockingGet.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

public abstract class BlockingGetSubscriber<T> extends CountDownLatch implements FlowableSubscriber<T> {

    public T value;
    public Throwable error;

    public Subscription subscription;

    public volatile boolean cancelled;

    public BlockingGetSubscriber() {
        super(1);
    }

    @Override
    public final void onSubscribe(Subscription s) {
        if (SubscriptionHelper.validate(this.subscription, s)) {
            this.subscription = s;
            if (!cancelled) {
                s.request(Long.MAX_VALUE);

                // Cancellation may arrive while request is running, so the flag is checked again
                // and the new subscription is cancelled.
                if (cancelled) {
                    this.subscription = SubscriptionHelper.CANCELLED;
                    s.cancel();
                }
            }
        }
    }

    @Override
    public final void onComplete() {
        countDown();
    }

    /**
     * Block until the upstream complete.
     * @return the value
     */
    public final T blockingGet() {
        if (getCount() != 0) {
            try {
                BlockingHelper.verifyNonBlocking();
                await();
            } catch (InterruptedException ex) {
                // On interrupt, the upstream is marked cancelled and cancelled before the
                // exception is rethrown in wrapped form.
                Subscription s = subscription;
                subscription = SubscriptionHelper.CANCELLED;
                if (s != null) {
                    s.cancel();
                }
                throw ExceptionHelper.wrapOrThrow(ex);
            }
        }

        // A recorded error takes precedence over any value.
        Throwable ex = error;
        if (ex != null) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }

        return value;
    }
}
