/*
 * Guards downstream with this object's monitor. Whichever thread finds emitting false claims it,
 * delivers its signal outside the lock, then drains whatever other threads queued meanwhile, and
 * gives up emitting only when it finds the queue empty. A terminal signal sets done first, so
 * later calls return at the volatile check without taking the lock. Call onSubscribe before the
 * other methods, since dispose and isDisposed use the stored upstream.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets several threads signal one Observer without overlapping: the thread that is emitting also
 * delivers what the others queued meanwhile. Nothing is delivered after a terminal event.
 */
public final class SerializedObserver<T> implements Observer<T>, Disposable {

    /** Queued in place of onComplete. */
    public static final Object COMPLETE = new Object();

    public final Observer<? super T> downstream;

    public Disposable upstream;

    /**
     * True while one thread owns delivery; it is read and written only under the monitor.
     */
    public boolean emitting;

    /**
     * Signals waiting for the emitting thread, in arrival order; null when nothing waits.
     */
    public List<Object> queue;

    public volatile boolean done;

    public SerializedObserver(Observer<? super T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // When DisposableHelper.validate accepts d, it is stored, and this object is passed
        // downstream in its place so that dispose reaches upstream.
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            downstream.onSubscribe(this);
        }
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public void onNext(T t) {
        if (done) {
            return;
        }
        // A null item is treated as a protocol error: upstream is disposed and the error goes
        // through onError, so it is serialized like any other signal.
        if (t == null) {
            upstream.dispose();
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
        // Delivered outside the lock. If downstream calls back into this object on the same
        // thread, emitting is already true, so that signal is queued rather than nested.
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
                queue.add(new ErrorNotification(t));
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
                enqueue(COMPLETE);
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
        // Each pass swaps out the whole queue under the lock and delivers it outside the lock. For
        // example, two items that arrive during one pass are both delivered by the next pass, and
        // a pass that finds null ends emitting.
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
                // After a terminal signal, drain returns with emitting still true; done is already
                // set, so no later call reaches downstream.
                if (o == COMPLETE) {
                    downstream.onComplete();
                    return;
                }
                if (o instanceof ErrorNotification) {
                    downstream.onError(((ErrorNotification) o).error);
                    return;
                }
                downstream.onNext((T) o);
            }
        }
    }

    /**
     * Queued in place of onError.
     */
    public static final class ErrorNotification {
        public final Throwable error;

        public ErrorNotification(Throwable error) {
            this.error = error;
        }
    }
}
