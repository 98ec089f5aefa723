/*
 * Passes items downstream while counting them, and when the other side signals, settles that count
 * with the arbiter, asks upstream for one more item and hands the value to the chained task.
 */
package unnamed;

public abstract class ProducedSubscriber<T, U> extends SubscriptionArbiter implements FlowableSubscriber<T> {

	private static final long serialVersionUID = -5604623027276966720L;
    
    public final Subscriber<? super T> downstream;

    public final ChainableTask<U> other;

    public final Subscription upstream;

    /**
     * Items delivered since the last onOtherNext; reset to zero when they are settled.
     */
    public long produced;

    public ProducedSubscriber(Subscriber<? super T> actual, ChainableTask<U> other, Subscription upstream) {
        super(false);
        this.downstream = actual;
        this.other = other;
        this.upstream = upstream;
    }

    @Override
    public final void onNext(T t) {
        produced++;
        downstream.onNext(t);
    }

    @Override
    public final void cancel() {
        super.cancel();
        upstream.cancel();
    }

    @Override
    public final void onSubscribe(Subscription s) {
        setSubscription(s);
    }

    public final void onOtherNext(U u) {
        setSubscription(EmptySubscription.INSTANCE);

        // E.g. 3 delivered items are handed to addProduced and the counter restarts at 0, so later
        // demand excludes them.
        long p = produced;
        if (p != 0L) {
            produced = 0L;
            addProduced(p);
        }

        upstream.request(1L);

        other.onNext(u);
    }

}
