package unnamed;

/**
 * Forwards request and cancel to upstream. It passes at most one error or completion downstream,
 * guarded by done.
 */
public abstract class BasicFuseableSubscriber<T, R> implements Filter<T>, TypedSubscriber<R> {
    public final Filter<? super R> downstream;

    public Subscription upstream;

    public TypedSubscriber<T> queueFuseable;

    public boolean done;

    public int sourceMode;

    public BasicFuseableSubscriber(Filter<? super R> downstream) {
        this.downstream = downstream;
    }

    @Override
    public final void onSubscribe(Subscription s)
    {
        // Runs only when SubscriptionHelper.validate returns true for the current and the new upstream.
        if (SubscriptionHelper.validate(this.upstream, s))
        {
            this.upstream = s;
            if (s instanceof TypedSubscriber)
            {
                // requestFusion, isEmpty and clear go through this reference. isEmpty and clear
                // therefore require an upstream that implements TypedSubscriber.
                this.queueFuseable = (TypedSubscriber<T>)s;
            }

            // Subclasses can return false to skip handing this to downstream. afterDownstream runs
            // only after downstream.onSubscribe returns.
            if (beforeDownstream())
            {
                downstream.onSubscribe(this);
                afterDownstream();
            }
        }
    }

    public boolean beforeDownstream()
    {
        return true;
    }

    public void afterDownstream()
    {

    }

    /**
     * Cancels upstream before reporting, so no more items arrive after the error. The report still
     * respects done.
     */
    public final void fail(Throwable t)
    {
        Exceptions.throwIfFatal(t);
        upstream.cancel();
        onError(t);
    }

    public final int requestFusion(int mode)
    {
        TypedSubscriber<T> qs = queueFuseable;
        // Returns 0 when upstream has no queue or when mode has bit 4 set. Only a nonzero result
        // is stored in sourceMode.
        if (qs != null && (mode & 4) == 0)
        {
            int m = qs.mapIndex(mode);
            if (m != 0)
            {
                sourceMode = m;
            }
            return m;
        }
        return 0;
    }

    @Override
    public final boolean offer(R r)
    {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public boolean isEmpty()
    {
        return queueFuseable.isEmpty();
    }

    @Override
    public void cancel()
    {
        upstream.cancel();
    }

    @Override
    public void clear()
    {
        queueFuseable.clear();
    }

    @Override
    public void onError(Throwable t)
    {
        // Once done is set, a later error goes to RxErrors.report instead of downstream, and a later
        // completion is dropped.
        if (done)
        {
            RxErrors.report(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }

    @Override
    public void onComplete()
    {
        if (done)
        {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    @Override
    public void request(long n)
    {
        upstream.request(n);
    }
}
