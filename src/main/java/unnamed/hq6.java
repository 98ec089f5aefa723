/*
 * Wraps a downstream Observer so that only one thread forwards to it at a time. The first caller
 * sets h and forwards directly. Callers arriving while h is set put their value, completion or
 * error into the queue i instead, and d() drains that queue after the direct call returns. j marks
 * the terminal state: it is set under the lock and, being volatile, also read without it; later
 * values and completions are dropped, and later errors go to iq6.r. f() and e() delegate straight
 * to the upstream c.
 */
package unnamed;

public final class hq6<T> implements Observer<T>, Disposable {
    // downstream observer
    public final Observer<? super T> a;
    // whether an error waits behind the queued items
    public final boolean b;

    // upstream
    public Disposable c;

    // emitting
    public boolean h;
    // queue of notifications that arrived while emitting
    public ChunkedList<Object> i;

    // done
    public volatile boolean j;

    public hq6(Observer<? super T> downstream) {
        this(downstream, false);
    }

    public hq6(Observer<? super T> downstream, boolean delayError) {
        this.a = downstream;
        this.b = delayError;
    }

    @Override
    public void b(Disposable d) {
        // The upstream is stored, and this wrapper handed on via a.b, only when yh6.E accepts d.
        if (yh6.E(this.c, d)) {
            this.c = d;

            a.b(this);
        }
    }

    @Override
    public void f() {
        c.f();
    }

    @Override
    public boolean e() {
        return c.e();
    }

    @Override
    public void c(T t) {
        // Unlocked early exit; the check is repeated under the lock because j may be set in
        // between.
        if (j) {
            return;
        }
        if (t == null) {
            // A null value ends the stream: the upstream c gets f(), and a NullPointerException
            // goes through a(Throwable).
            c.f();
            a(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x " +
                    "operators and sources."));
            return;
        }
        synchronized (this) {
            if (j) {
                return;
            }

            // Another thread is forwarding, so the value is queued in i, created lazily with 4 as
            // its constructor argument, for d() to deliver.
            if (h) {
                ChunkedList<Object> q = i;
                if (q == null) {
                    q = new ChunkedList<Object>(4);
                    i = q;
                }
                q.c(dq6.u(t));
                return;
            }

            h = true;
        }

        // Called outside the lock, so other producers can queue while the downstream runs.
        a.c(t);

        // Delivers whatever was queued while a.c(t) ran.
        d();
    }

    /**
     * Run by the thread that set h. It takes the queue out under the lock and processes it outside
     * the lock, and clears h only when a locked check finds no queue, so items added during
     * processing are still picked up. It stops early when q.a(a) returns true.
     */
    public void d() {
        for (; ; ) {
            ChunkedList<Object> q;
            synchronized (this) {
                q = i;
                if (q == null) {
                    h = false;
                    return;
                }
                i = null;
            }

            if (q.a(a)) {
                return;
            }
        }
    }

    @Override
    public void a(Throwable t) {
        if (j) {
            iq6.r(t);
            return;
        }
        boolean reportError;
        synchronized (this) {
            if (j) {
                reportError = true;
            } else {
                // While another thread forwards, the error marks the terminal state and is queued
                // instead of being forwarded; b chooses whether q.c or q.e receives it.
                if (h) {
                    j = true;
                    ChunkedList<Object> q = i;
                    if (q == null) {
                        q = new ChunkedList<Object>(4);
                        i = q;
                    }
                    Object err = dq6.e(t);
                    if (b) {
                        q.c(err);
                    } else {
                        q.e(err);
                    }
                    return;
                }
                j = true;
                h = true;
                reportError = false;
            }
        }

        if (reportError) {
            iq6.r(t);
            return;
        }

        // Forwarded outside the lock after j was set, so concurrent values are dropped rather than
        // arriving after the error.
        a.a(t);
    }

    @Override
    public void onComplete() {
        if (j) {
            return;
        }
        synchronized (this) {
            if (j) {
                return;
            }

            if (h) {
                ChunkedList<Object> q = i;
                if (q == null) {
                    q = new ChunkedList<Object>(4);
                    i = q;
                }
                // Completion is queued through the same q.c call as values and is delivered later
                // by d().
                q.c(dq6.d());
                return;
            }

            j = true;
            h = true;
        }

        a.onComplete();
    }
}
