/*
 * Base for an operator that sits between an upstream Subscription and a downstream Subscriber,
 * handing itself down as both the Subscription and a TypedSubscriber queue view. onSubscribe
 * records the upstream and, when that upstream is itself a TypedSubscriber, keeps it as the queue
 * that clear, isEmpty and requestFusion delegate to. The done flag makes terminal signals
 * one-shot, so onError and onComplete reach downstream at most once.
 */
package unnamed;

public abstract class BasicFuseSubscriber<T, R> implements FlowableSubscriber<T>, TypedSubscriber<R> {

    public final Subscriber<? super R> downstream;

    public Subscription upstream;

    public TypedSubscriber<T> queue;

    public boolean done;

    public int sourceMode;

    public BasicFuseSubscriber(Subscriber<? super R> downstream) {
        this.downstream = downstream;
    }

    public boolean canStart() {
        return true;
    }

    public void onStart() {
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxErrors.report(t);
        } else {
            done = true;
            downstream.onError(t);
        }
    }

    @Override
    public void cancel() {
        upstream.cancel();
    }

    @Override
    public void clear() {
        queue.clear();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onSubscribe(Subscription s) {
        // The canStart hook can withhold the downstream onSubscribe, and onStart runs only after
        // downstream has received this object.
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            if (s instanceof TypedSubscriber) {
                this.queue = (TypedSubscriber<T>) s;
            }
            if (canStart()) {
                downstream.onSubscribe(this);
                onStart();
            }
        }
    }

    /**
     * Cancels upstream before reporting, so no further values arrive after a failure raised by
     * subclass code.
     */
    public final void fail(Throwable t) {
        Exceptions.throwIfFatal(t);
        upstream.cancel();
        onError(t);
    }

    public final int requestFusion(int mode) {
        TypedSubscriber<T> qs = this.queue;
        // Fusion is refused when the 4 bit of mode is set or no queue was captured; a nonzero
        // answer from mapIndex is remembered in sourceMode.
        if (qs != null && (mode & 4) == 0) {
            int m = qs.mapIndex(mode);
            if (m != 0) {
                sourceMode = m;
            }
            return m;
        }

        return 0;
    }

    @Override
    public final boolean offer(R value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }

        done = true;
        downstream.onComplete();
    }

    @Override
    public void request(long n) {
        upstream.request(n);
    }
}
