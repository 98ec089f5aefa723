/*
 * Adapts SerializedObserver to a Reactive Streams Subscriber. Signals go into serializer, whose
 * inner observer forwards them to downstream, while request and cancel bypass it and go straight
 * to upstream. The serializer never receives a Disposable.
 */
package unnamed;

/**
 * Lets several threads signal one Subscriber without overlapping, through a SerializedObserver
 * that forwards to it. Nothing is delivered after a terminal event.
 */
public final class SerializedSubscriber<T> implements FlowableSubscriber<T>, Subscription {

    public final Subscriber<? super T> downstream;

    public final SerializedObserver<T> serializer;

    public Subscription upstream;

    public SerializedSubscriber(final Subscriber<? super T> downstream) {
        this.downstream = downstream;
        this.serializer = new SerializedObserver<T>(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The Subscription reaches downstream through SerializedSubscriber.onSubscribe.
            }

            @Override
            public void onNext(T t) {
                downstream.onNext(t);
            }

            @Override
            public void onComplete() {
                downstream.onComplete();
            }

            @Override
            public void onError(Throwable t) {
                downstream.onError(t);
            }
        });
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            // Passes itself, so downstream's request and cancel reach upstream.
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void request(long n) {
        upstream.request(n);
    }

    @Override
    public void cancel() {
        upstream.cancel();
    }

    @Override
    public void onNext(T t) {
        // The serializer's own null handling would dispose its upstream, which is never set here,
        // so the Subscription is cancelled instead. Once done is set, the null goes on to the
        // serializer, which drops it.
        if (t == null && !serializer.done) {
            upstream.cancel();
            onError(new NullPointerException("onNext called with null."));
            return;
        }
        serializer.onNext(t);
    }

    @Override
    public void onError(Throwable t) {
        serializer.onError(t);
    }

    @Override
    public void onComplete() {
        serializer.onComplete();
    }
}
