/*
 * Collects every item of a Flowable into one mutable container and emits that container once the
 * source completes. Each subscription gets a fresh container from the supplier and a
 * CollectSubscriber that feeds items to the collector and serves as the downstream's subscription.
 * The done flag limits the subscriber to one terminal signal, and a collector failure cancels
 * upstream and becomes the error.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class CollectFlowable<T, U> extends AbstractFlowableWithUpstream<T, U> {

    public final Callable<? extends U> initialValueSupplier;

    public final ThrowingBiConsumer<? super U, ? super T> collector;

    public CollectFlowable(Flowable<T> source, Callable<? extends U> initialValueSupplier, ThrowingBiConsumer<? super U, ? super T> collector) {
        super(source);
        this.initialValueSupplier = initialValueSupplier;
        this.collector = collector;
    }

    @Override
    public void subscribeActual(Subscriber<? super U> s) {
        U initialValue;

        // The supplier runs once per subscription, so subscribers never share a container. A null
        // or throwing supplier goes to s through EmptySubscription.error, and the source is never
        // subscribed.
        try {
            initialValue = ObjectHelper.requireNonNull(
                    initialValueSupplier.call(), "The initial value supplied is null");
        } catch (Throwable e) {
            EmptySubscription.error(e, s);
            return;
        }

        source.subscribe(new CollectSubscriber<T, U>(s, initialValue, collector));
    }

    public static final class CollectSubscriber<T, U> extends DeferredScalarSubscription<U>
            implements FlowableSubscriber<T> {

        private static final long serialVersionUID = -3589550218733891694L;

        public final ThrowingBiConsumer<? super U, ? super T> collector;
        public final U value;

        public Subscription upstream;

        public boolean done;

        public CollectSubscriber(Subscriber<? super U> actual, U initialValue, ThrowingBiConsumer<? super U, ? super T> collector) {
            super(actual);
            this.collector = collector;
            this.value = initialValue;
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                RxErrors.report(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            try {
                // value is final, so the collector must change the container in place; nothing it
                // produces replaces the container.
                collector.accept(value, t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // Upstream is cancelled before onError so no more items arrive; onError then sets
                // done, so any item already in flight is dropped.
                upstream.cancel();
                onError(e);
            }
        }

        @Override
        public void cancel() {
            super.cancel();
            upstream.cancel();
        }

        @Override
        public void onSubscribe(Subscription s) {
            if (SubscriptionHelper.validate(this.upstream, s)) {
                this.upstream = s;

                downstream.onSubscribe(this);

                // The request is unbounded because the result exists only after all items, so
                // downstream demand applies to the single result and not to upstream items.
                s.request(Long.MAX_VALUE);
            }
        }


        @Override
        public void onComplete() {
            if (done) {
                return;
            }
            done = true;
            complete(value);
        }


    }

}
