/*
 * Adapts a single-value source to a Flowable. Each subscriber is wrapped, and once the source
 * hands the wrapper its Disposable, the wrapper passes itself downstream as the subscription.
 * Success is delivered through the deferred scalar completion, and errors are forwarded straight
 * downstream.
 */
package unnamed;

/**
 * A Flowable which consumes a SingleSource and emits its success value, or propagates its error signal.
 */
public final class SingleToFlowable<T> extends Flowable<T> {

    public final SingleSource<? extends T> source;

    public SingleToFlowable(SingleSource<? extends T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        source.subscribe(new SingleToFlowableSubscriber<T>(s));
    }

    public static final class SingleToFlowableSubscriber<T> extends DeferredScalarSubscription<T> implements MaybeSubscriber<T> {

        private static final long serialVersionUID = 187782011903685568L;

        public Disposable d;

        public SingleToFlowableSubscriber(Subscriber<? super T> downstream) {
            super(downstream);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // A second Disposable fails validation, so the first one is kept and the downstream is
            // never subscribed twice.
            if (!DisposableHelper.validate(this.d, d)) return;

            this.d = d;

            downstream.onSubscribe(this);
        }

        @Override
        public void cancel() {
            super.cancel();
            // Cancelling also disposes the upstream, so the source stops once the downstream no
            // longer wants the value.
            d.dispose();
        }

        @Override
        public void onSuccess(T t) {
            complete(t);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

    }

}
