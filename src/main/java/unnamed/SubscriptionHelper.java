package unnamed;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Operations on Subscription fields and references, and on request amounts. CANCELLED marks a
 * reference as cancelled: a Subscription set into it afterwards is cancelled at once.
 */
public enum SubscriptionHelper implements Subscription {
    CANCELLED;

    @Override
    public void request(long n) {
        // CANCELLED is a marker; there is nothing to request from.
    }

    @Override
    public void cancel() {
        // CANCELLED is a marker; there is nothing to cancel.
    }

    /**
     * Checks that a field is still empty before the new Subscription is stored in it; a second
     * one is cancelled and reported.
     */
    public static boolean validate(Subscription current, Subscription next) {
        if (next == null) {
            RxErrors.report(new NullPointerException("next is null"));
            return false;
        }
        if (current != null) {
            next.cancel();
            RxErrors.report(new IllegalStateException("Subscription already set!"));
            return false;
        }
        return true;
    }

    /**
     * Checks that a request amount is positive; a non-positive one is reported.
     */
    public static boolean validate(long n) {
        if (n <= 0) {
            RxErrors.report(new IllegalArgumentException("n > 0 required but it was " + n));
            return false;
        }
        return true;
    }

    /**
     * Sets the Subscription only if the reference is still empty; otherwise cancels it, and
     * reports the second one unless the reference was cancelled.
     */
    public static boolean setOnce(AtomicReference<Subscription> field, Subscription s) {
        if (s == null) {
            throw new NullPointerException("s is null");
        }
        if (!field.compareAndSet(null, s)) {
            s.cancel();
            if (field.get() != CANCELLED) {
                RxErrors.report(new IllegalStateException("Subscription already set!"));
            }
            return false;
        }
        return true;
    }

    /**
     * Marks the reference CANCELLED and cancels what it held, once.
     */
    public static boolean cancel(AtomicReference<Subscription> field) {
        Subscription current = field.get();
        if (current != CANCELLED) {
            current = field.getAndSet(CANCELLED);
            if (current != CANCELLED) {
                if (current != null) {
                    current.cancel();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the Subscription once and hands it the amount requested before it arrived.
     */
    public static boolean deferredSetOnce(AtomicReference<Subscription> field, AtomicLong requested, Subscription s) {
        if (setOnce(field, s)) {
            long r = requested.getAndSet(0L);
            if (r != 0L) {
                s.request(r);
            }
            return true;
        }
        return false;
    }

    /**
     * Requests from the Subscription if it is set, otherwise adds the amount to requested until
     * it is; the two paths meet so that no request is lost.
     */
    public static void deferredRequest(AtomicReference<Subscription> field, AtomicLong requested, long n) {
        Subscription s = field.get();
        if (s != null) {
            s.request(n);
        } else if (validate(n)) {
            for (;;) {
                long r = requested.get();
                long u = r + n;
                if (u < 0L) {
                    u = Long.MAX_VALUE;
                }
                if (requested.compareAndSet(r, u)) {
                    break;
                }
            }
            s = field.get();
            if (s != null) {
                long r = requested.getAndSet(0L);
                if (r != 0L) {
                    s.request(r);
                }
            }
        }
    }
}
