/*
 * The inherited integer is a work counter. The thread that raises it from 0 to 1 owns actual and
 * requested. Any other thread parks its change in one of the missed fields and bumps the counter,
 * so the owner runs drainLoop again before it leaves. Each fast path changes the fields directly
 * and then decrements the counter. Calls to an upstream's request are made only after the fields
 * are updated, with the counter either released or no longer needed.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A Subscription that stands for a chain of upstream Subscriptions, one at a time. It keeps the
 * outstanding request amount across switches: a new upstream is asked for whatever the
 * downstream requested and the previous ones did not produce.
 */
public class SubscriptionArbiter extends AtomicInteger implements Subscription {

    private static final long serialVersionUID = -2189523197179400958L;

    /** The current upstream; accessed only while draining. */
    public Subscription actual;

    /** What the downstream requested and was not produced yet; accessed only while draining. */
    public long requested;

    /**
     * Holds an upstream that arrived while another thread was draining; only the latest is kept.
     */
    public final AtomicReference<Subscription> missedSubscription = new AtomicReference<Subscription>();

    /**
     * Holds requests that arrived during another thread's drain, summed with clamping at
     * Long.MAX_VALUE.
     */
    public final AtomicLong missedRequested = new AtomicLong();

    /**
     * Holds produced counts that arrived during another thread's drain; drainLoop subtracts them
     * from requested.
     */
    public final AtomicLong missedProduced = new AtomicLong();

    /** Whether a replaced upstream is cancelled. */
    public final boolean cancelOnReplace;

    /**
     * Volatile, so a cancel from any thread is seen by the next setSubscription.
     */
    public volatile boolean cancelled;

    /**
     * Set in request once the total reaches Long.MAX_VALUE; request and addProduced then return at
     * once.
     */
    public boolean unbounded;

    public SubscriptionArbiter(boolean cancelOnReplace) {
        this.cancelOnReplace = cancelOnReplace;
    }

    /**
     * Switches to a new upstream and requests from it what is still outstanding.
     */
    public final void setSubscription(Subscription s) {
        // After cancel, a new upstream is cancelled at once and never stored.
        if (cancelled) {
            s.cancel();
            return;
        }
        if (s == null) {
            throw new NullPointerException("s is null");
        }
        if (get() == 0 && compareAndSet(0, 1)) {
            Subscription a = actual;
            if (a != null && cancelOnReplace) {
                a.cancel();
            }
            actual = s;
            long r = requested;
            // A nonzero result means other calls queued work meanwhile, so that work is applied
            // before requesting.
            if (decrementAndGet() != 0) {
                drainLoop();
            }
            // The new upstream gets the whole outstanding amount: if 10 were requested and 4
            // produced, s receives request(6).
            if (r != 0L) {
                s.request(r);
            }
            return;
        }
        Subscription a = missedSubscription.getAndSet(s);
        if (a != null && cancelOnReplace) {
            a.cancel();
        }
        drain();
    }

    @Override
    public final void request(long n) {
        if (!SubscriptionHelper.validate(n) || unbounded) {
            return;
        }
        if (get() == 0 && compareAndSet(0, 1)) {
            long r = requested;
            if (r != Long.MAX_VALUE) {
                // add clamps on overflow: Long.MAX_VALUE - 1 plus 5 gives Long.MAX_VALUE, which
                // makes the arbiter unbounded.
                r = add(r, n);
                requested = r;
                if (r == Long.MAX_VALUE) {
                    unbounded = true;
                }
            }
            Subscription a = actual;
            if (decrementAndGet() != 0) {
                drainLoop();
            }
            if (a != null) {
                // Only n is passed on, because the upstream already received the earlier amounts.
                a.request(n);
            }
            return;
        }
        addMissed(missedRequested, n);
        drain();
    }

    /**
     * Subtracts what the current upstream delivered from the outstanding amount.
     */
    public final void addProduced(long n) {
        if (unbounded) {
            return;
        }
        if (get() == 0 && compareAndSet(0, 1)) {
            long r = requested;
            if (r != Long.MAX_VALUE) {
                long u = r - n;
                // Producing more than was requested is reported and clamped: requested 3 and
                // produced 5 reports -2 and leaves 0.
                if (u < 0L) {
                    RxErrors.report(new IllegalStateException("More produced than requested: " + u));
                    u = 0;
                }
                requested = u;
            }
            if (decrementAndGet() == 0) {
                return;
            }
            drainLoop();
            return;
        }
        addMissed(missedProduced, n);
        drain();
    }

    @Override
    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            drain();
        }
    }

    public final void drain() {
        // Only the caller that raises the counter from 0 runs the loop; the others leave their
        // increment for it.
        if (getAndIncrement() != 0) {
            return;
        }
        drainLoop();
    }

    /**
     * Applies the switches, requests and productions that arrived while another thread was
     * draining, then requests from the upstream in force.
     */
    public final void drainLoop() {
        int missed = 1;
        long requestAmount = 0L;
        Subscription requestTarget = null;

        for (;;) {
            Subscription ms = missedSubscription.get();
            if (ms != null) {
                ms = missedSubscription.getAndSet(null);
            }
            long mr = missedRequested.get();
            if (mr != 0L) {
                mr = missedRequested.getAndSet(0L);
            }
            long mp = missedProduced.get();
            if (mp != 0L) {
                mp = missedProduced.getAndSet(0L);
            }

            Subscription a = actual;

            // On cancel, both the current upstream and any pending one are cancelled, and pending
            // amounts are discarded.
            if (cancelled) {
                if (a != null) {
                    a.cancel();
                    actual = null;
                }
                if (ms != null) {
                    ms.cancel();
                }
            } else {
                long r = requested;
                if (r != Long.MAX_VALUE) {
                    long u = add(r, mr);
                    // Once the sum reaches Long.MAX_VALUE, demand is unbounded and missed
                    // production is not subtracted.
                    if (u != Long.MAX_VALUE) {
                        long v = u - mp;
                        if (v < 0L) {
                            RxErrors.report(new IllegalStateException("More produced than requested: " + v));
                            v = 0;
                        }
                        r = v;
                    } else {
                        r = u;
                    }
                    requested = r;
                }

                // A new upstream gets the whole remaining amount; otherwise the current one gets
                // only the newly missed requests.
                if (ms != null) {
                    if (a != null && cancelOnReplace) {
                        a.cancel();
                    }
                    actual = ms;
                    if (r != 0L) {
                        requestAmount = add(requestAmount, r);
                        requestTarget = ms;
                    }
                } else if (a != null && mr != 0L) {
                    requestAmount = add(requestAmount, mr);
                    requestTarget = a;
                }
            }

            // Subtracts the passes already handled; a nonzero result means more calls arrived, so
            // the loop repeats.
            missed = addAndGet(-missed);
            if (missed == 0) {
                // One request is made after the loop, to the last chosen target, with the summed
                // amount.
                if (requestAmount != 0L) {
                    requestTarget.request(requestAmount);
                }
                return;
            }
        }
    }

    public static long add(long a, long b) {
        long u = a + b;
        // A negative sum of non-negative inputs means overflow, which is clamped to
        // Long.MAX_VALUE.
        return u < 0L ? Long.MAX_VALUE : u;
    }

    public static void addMissed(AtomicLong field, long n) {
        for (;;) {
            long r = field.get();
            // Retries until the clamped sum is stored without a competing write in between.
            if (field.compareAndSet(r, add(r, n))) {
                return;
            }
        }
    }
}
