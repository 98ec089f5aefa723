/*
 * Turns a Publisher into a Completable that ignores every item and passes on only completion or
 * error. Each subscription wraps the observer in an AdapterSubscriber. That subscriber hands
 * itself to the observer as the Disposable and requests Long.MAX_VALUE items, so the source is not
 * throttled while it runs to its end.
 */
package unnamed;

public final class ReactiveAdapter<T> extends Completable {
    public final Publisher<T> source;

    public ReactiveAdapter(Publisher<T> source) {
        super();
        this.source = source;
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        source.subscribe(new AdapterSubscriber<T>(observer));
    }

    public static final class AdapterSubscriber<T> implements FlowableSubscriber<T>, Disposable {
        public final CompletableObserver downstream;
        public Subscription subscription;

        public AdapterSubscriber(CompletableObserver downstream) {
            super();
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            // Cancels upstream first, then stores the CANCELLED marker so that isDisposed reports
            // true from then on.
            subscription.cancel();
            subscription = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            return subscription == SubscriptionHelper.CANCELLED;
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void onError(Throwable throwable) {
            downstream.onError(throwable);
        }

        @Override
        public void onNext(T value) {
            // Not concerned with actually handling any value emitted, just in the completion or error
        }

        @Override
        public void onSubscribe(Subscription subscription) {
            // validate accepts only the first subscription. The observer's onSubscribe runs before
            // request, so the observer holds the Disposable before any signal can arrive.
            if (SubscriptionHelper.validate(this.subscription, subscription)) {
                this.subscription = subscription;
                downstream.onSubscribe(this);
                subscription.request(Long.MAX_VALUE);
            }
        }
    }
}
