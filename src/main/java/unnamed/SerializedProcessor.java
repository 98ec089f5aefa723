/*
 * Serializes signals from possibly concurrent callers so the downstream task sees them one at a
 * time. A caller that finds emitting false claims it, delivers directly, then drains whatever
 * other callers queued in the meantime. A caller that finds emitting true wraps its signal as a
 * notification and queues it instead. Once a terminal signal arrives, done makes later onNext
 * calls no-ops. Later errors then go to RxErrors and later subscriptions are cancelled.
 */
package unnamed;

public final class SerializedProcessor<T> extends ChainableTask<T> {
    public final ChainableTask<T> downstream;
    public boolean emitting;
    /**
     * Created lazily with an initial size of 4; drainQueue takes the whole list and leaves null
     * behind.
     */
    public ChunkedList<Object> queue;
    /**
     * Volatile so the unlocked fast-path checks see a terminal state that was set under the lock.
     */
    public volatile boolean done;

    public SerializedProcessor(ChainableTask<T> downstream) {
        this.downstream = downstream;
    }

    @Override
    public void onError(Throwable t) {
        // Checked again under the lock, because another thread may finish between this read and
        // acquiring the lock.
        if (this.done) {
            RxErrors.report(t);
            return;
        }
        boolean report = false;
        synchronized (this) {
            if (this.done) {
                report = true;
            } else {
                this.done = true;
                if (this.emitting) {
                    ChunkedList<Object> q = this.queue;
                    if (q == null) {
                        q = new ChunkedList<>(4);
                        this.queue = q;
                    }
                    q.setFirst(Notifications.error(t));
                    return;
                }
                this.emitting = true;
            }
        }
        if (report) {
            RxErrors.report(t);
        } else {
            this.downstream.onError(t);
        }
    }

    @Override
    public void onNext(T x) {
        if (!this.done) {
            synchronized (this) {
                if (this.done) {
                    return;
                } else if (this.emitting) {
                    ChunkedList<Object> q = this.queue;
                    if (q == null) {
                        q = new ChunkedList<>(4);
                        this.queue = q;
                    }
                    q.add(Notifications.next(x));
                    return;
                } else {
                    this.emitting = true;
                }
            }
            this.downstream.onNext(x);
            drainQueue();
        }
    }

    @Override
    public void onSubscribe(Subscription s) {
        // Stays true when already done, so a subscription arriving after termination is cancelled
        // rather than forwarded.
        boolean cancel = true;
        if (!this.done) {
            synchronized (this) {
                if (!this.done) {
                    if (this.emitting) {
                        ChunkedList<Object> q = this.queue;
                        if (q == null) {
                            q = new ChunkedList<>(4);
                            this.queue = q;
                        }
                        q.add(Notifications.subscription(s));
                        return;
                    }
                    this.emitting = true;
                    cancel = false;
                }
            }
        }
        if (cancel) {
            s.cancel();
        } else {
            this.downstream.onSubscribe(s);
            drainQueue();
        }
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        // Subscribers attach straight to downstream; this processor only sits on the signal side.
        this.downstream.subscribe(s);
    }

    @Override
    public void onComplete() {
        if (!this.done) {
            synchronized (this) {
                if (this.done) {
                    return;
                }
                this.done = true;
                if (this.emitting) {
                    ChunkedList<Object> q = this.queue;
                    if (q == null) {
                        q = new ChunkedList<>(4);
                        this.queue = q;
                    }
                    q.add(Notifications.complete());
                    return;
                }
                this.emitting = true;
            }
            // No drain follows: the queue is empty whenever emitting was false, and done now
            // blocks any new entries.
            this.downstream.onComplete();
        }
    }

    public void drainQueue() {
        while (true) {
            ChunkedList<Object> q;
            synchronized (this) {
                q = this.queue;
                if (q == null) {
                    this.emitting = false;
                    return;
                }
                this.queue = null;
            }
            // The batch is handed to downstream outside the lock. The loop repeats because other
            // callers may queue more during delivery, and emitting is released only once the queue
            // is found empty.
            q.anyMatchFlat(this.downstream);
        }
    }
}
