package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets several threads signal one Subscriber without overlapping: the thread that is emitting
 * also delivers what the others queued meanwhile. Nothing is delivered after a terminal event.
 */
public final class SerializedSubscriber<T> implements CompletableObserver2<T>, Subscription {

    public final Subscriber<? super T> downstream;

    public Subscription upstream;

    public boolean emitting;

    public List<Object> queue;

    public volatile boolean done;

    public SerializedSubscriber(Subscriber<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Subscription s) {
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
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
        if (done) {
            return;
        }
        if (t == null) {
            upstream.cancel();
            onError(new NullPointerException("onNext called with null."));
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            if (emitting) {
                enqueue(t);
                return;
            }
            emitting = true;
        }
        downstream.onNext(t);
        drain();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxErrors.report(t);
            return;
        }
        synchronized (this) {
            if (done) {
                RxErrors.report(t);
                return;
            }
            done = true;
            if (emitting) {
                // The error replaces whatever is still queued.
                queue = new ArrayList<Object>();
                queue.add(new SerializedObserver.ErrorNotification(t));
                return;
            }
            emitting = true;
        }
        downstream.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
            if (emitting) {
                enqueue(SerializedObserver.COMPLETE);
                return;
            }
            emitting = true;
        }
        downstream.onComplete();
    }

    public void enqueue(Object o) {
        if (queue == null) {
            queue = new ArrayList<Object>();
        }
        queue.add(o);
    }

    /**
     * Delivers what other threads queued while this one was emitting, until the queue is empty.
     */
    @SuppressWarnings("unchecked")
    public void drain() {
        for (;;) {
            List<Object> q;
            synchronized (this) {
                q = queue;
                if (q == null) {
                    emitting = false;
                    return;
                }
                queue = null;
            }
            for (Object o : q) {
                if (o == SerializedObserver.COMPLETE) {
                    downstream.onComplete();
                    return;
                }
                if (o instanceof SerializedObserver.ErrorNotification) {
                    downstream.onError(((SerializedObserver.ErrorNotification) o).error);
                    return;
                }
                downstream.onNext((T) o);
            }
        }
    }
}
