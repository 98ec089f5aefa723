/*
 * Implements retry-when: each error from the source goes into a processor, and the handler
 * receives that processor as a Flowable of errors. The Publisher the handler returns is subscribed
 * through a ProcessorSubscriber over the source, and its items drive resubscription. If the source
 * completes, the handler side is cancelled and the downstream completes. Downstream signals pass
 * through a SerializedSubscriber, because they can come from both the source and the handler's
 * Publisher.
 */
package unnamed;

/**
 * Resubscribes to the source when the Publisher returned by the handler emits an item. Errors of
 * the source are passed to the handler; completion of the source completes the downstream.
 *
 * @param <T> the value type
 */
public final class FlowableRetryWhen<T> extends AbstractFlowableWithUpstream<T, T> {

    public final ThrowingFunction<? super Flowable<Throwable>, ? extends Publisher<?>> handler;

    public FlowableRetryWhen(Flowable<T> source, ThrowingFunction<? super Flowable<Throwable>, ? extends Publisher<?>> handler) {
        super(source);
        this.handler = handler;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        SerializedSubscriber<T> s2 = new SerializedSubscriber<T>(s);

        // The handler gets this processor, and RetryWhenSubscriber pushes each source error into
        // it through onOtherNext.
        ChainableTask<Throwable> processor = FlowableCreator.buffer(8).toChainable();

        Publisher<?> other;

        // If the handler throws or returns null, the subscriber gets the error through
        // EmptySubscription and the source is never subscribed. Fatal throwables are rethrown
        // instead.
        try {
            other = ObjectHelper.requireNonNull(handler.apply(processor), "handler returned a null Publisher");
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            EmptySubscription.error(e, s);
            return;
        }

        ProcessorSubscriber<T> ps = new ProcessorSubscriber<T>(source);

        RetryWhenSubscriber<T> src = new RetryWhenSubscriber<T>(s2, processor, ps);
        // The downstream receives its subscription before the handler's Publisher is subscribed,
        // so it is in place before any retry signal arrives.
        s.onSubscribe(ps.subscriber = src);
        other.subscribe(ps);
        ps.request(0);
    }

    public static final class RetryWhenSubscriber<T> extends ProducedSubscriber<T, Throwable> {

        private static final long serialVersionUID = -2680129890138081029L;

        public RetryWhenSubscriber(Subscriber<? super T> actual, ChainableTask<Throwable> processor, Subscription receiver) {
            super(actual, processor, receiver);
        }

        @Override
        public void onError(Throwable t) {
            // A source error is not forwarded downstream. It is handed to the handler's error
            // stream, which decides whether to resubscribe.
            onOtherNext(t);
        }

        @Override
        public void onComplete() {
            // Cancels upstream before completing the downstream.
            upstream.cancel();
            downstream.onComplete();
        }
    }
}
