/*
 * Wraps a downstream Subscriber. It passes through request and cancel calls and the onNext,
 * onError and onComplete signals, and it turns two protocol breaches into errors sent to the
 * downstream. The subscription and requested fields are shared by request and onSubscribe through
 * SubscriptionHelper's deferred calls, so the downstream may request before the upstream
 * Subscription has arrived. Every signal goes through EmissionHelper together with this object,
 * which is itself an AtomicInteger, and the errors collector. onError and onComplete set done
 * first, which turns any later cancel into a no-op.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/** Subscriber wrapper that enforces the Reactive Streams rules §2.12 and §3.9. */
public class StrictSubscriber<T>
        extends AtomicInteger
        implements FlowableSubscriber<T>, Subscription {
    private static final long serialVersionUID = -4945028590049415624L;

    public final Subscriber<? super T> downstream;

    public final ExceptionCollector errors;

    public final AtomicLong requested;

    public final AtomicReference<Subscription> subscription;

    /**
     * Set by the first onSubscribe call and never reset, so any later onSubscribe call is treated
     * as a breach.
     */
    public final AtomicBoolean once;

    public volatile boolean done;

    public StrictSubscriber(Subscriber<? super T> actual) {
        this.downstream = actual;
        this.errors = new ExceptionCollector();
        this.requested = new AtomicLong();
        this.subscription = new AtomicReference<Subscription>();
        this.once = new AtomicBoolean();
    }

    @Override
    public void request(long n) {
        // Zero or negative amounts cancel the upstream and send an IllegalArgumentException
        // downstream. Positive amounts go to deferredRequest along with requested.
        if (n <= 0) {
            cancel();
            onError(new IllegalArgumentException("§3.9 violated: positive request amount required but it was " + n));
        } else {
            SubscriptionHelper.deferredRequest(subscription, requested, n);
        }
    }

    @Override
    public void cancel() {
        // Once onError or onComplete has run, cancel does nothing.
        if (!done) {
            SubscriptionHelper.cancel(subscription);
        }
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (once.compareAndSet(false, true)) {

            // The downstream gets this wrapper rather than s, so its request and cancel calls pass
            // through the checks above. Requests it makes here use the same subscription and
            // requested pair that deferredSetOnce then receives.
            downstream.onSubscribe(this);

            SubscriptionHelper.deferredSetOnce(subscription, requested, s);
        } else {
            // The extra Subscription is cancelled, then the current one is cancelled, then the
            // downstream gets the error.
            s.cancel();
            cancel();
            onError(new IllegalStateException("§2.12 violated: onSubscribe must be called at most once"));
        }
    }

    @Override
    public void onNext(T t) {
        EmissionHelper.emitNext(downstream, t, this, errors);
    }

    @Override
    public void onError(Throwable t) {
        // done is set before the error is emitted, so a cancel made during or after the emission
        // is ignored.
        done = true;
        EmissionHelper.emitError(downstream, t, this, errors);
    }

    @Override
    public void onComplete() {
        done = true;
        EmissionHelper.emitComplete(downstream, this, errors);
    }
}
