/*
 * Relays items and one terminal event from an upstream to whichever observers are subscribed when
 * each call arrives. Each subscriber is wrapped in a Relay kept in a copy-on-write list, so the
 * emission loops walk a snapshot while relays are added or removed. The done flag and the stored
 * error together form the terminal state. subscribeActual checks that state both before and after
 * adding the relay. onError and onComplete set it, signal every listed relay, then clear the list.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subject that relays each item to the observers subscribed at the time it is emitted; late
 * observers see only later items, or the terminal event once the subject has ended.
 *
 * @param <T> the item type
 */
public final class EventSubject<T> extends Subject<T> {

    public final CopyOnWriteArrayList<Relay<T>> observers = new CopyOnWriteArrayList<>();

    public volatile boolean done;

    public Throwable error;

    public static <T> EventSubject<T> create() {
        return new EventSubject<T>();
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        // The relay is handed to onSubscribe before it is listed, so the observer can dispose it
        // before it ever receives an item.
        Relay<T> relay = new Relay<T>(observer, this);
        observer.onSubscribe(relay);
        if (done) {
            Throwable e = error;
            if (e != null) {
                observer.onError(e);
            } else {
                observer.onComplete();
            }
            return;
        }
        observers.add(relay);
        // A dispose during onSubscribe ran before the add, so its own remove found nothing to
        // remove. The relay is taken out here instead.
        if (relay.disposed) {
            observers.remove(relay);
            return;
        }
        // The subject may have ended while the relay was being added.
        if (done && observers.remove(relay)) {
            Throwable e = error;
            if (e != null) {
                observer.onError(e);
            } else {
                observer.onComplete();
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Once the subject has ended, any further upstream connection is disposed straight away.
        if (done) {
            d.dispose();
        }
    }

    @Override
    public void onNext(T t) {
        // A null item ends the subject with an error instead of reaching the observers.
        if (t == null) {
            onError(new NullPointerException("onNext called with null."));
            return;
        }
        for (Relay<T> relay : observers) {
            relay.onNext(t);
        }
    }

    @Override
    public void onError(Throwable t) {
        // A second error goes to the global reporter, never to the observers.
        if (done) {
            RxErrors.report(t);
            return;
        }
        // error is written before the volatile done, so a thread that reads done as true also sees
        // the error.
        error = t;
        done = true;
        for (Relay<T> relay : observers) {
            relay.onError(t);
        }
        // Clearing releases the relays. Later subscribers get the terminal event from the done
        // check instead.
        observers.clear();
    }

    @Override
    public void onComplete() {
        // A completion that arrives after any terminal event is silently ignored.
        if (done) {
            return;
        }
        done = true;
        for (Relay<T> relay : observers) {
            relay.onComplete();
        }
        observers.clear();
    }

    /**
     * One subscribed observer; disposing it removes it from the subject.
     */
    public static final class Relay<T> implements Disposable {
        public final Observer<? super T> downstream;
        public final EventSubject<T> parent;
        public volatile boolean disposed;

        public Relay(Observer<? super T> downstream, EventSubject<T> parent) {
            this.downstream = downstream;
            this.parent = parent;
        }

        public void onNext(T t) {
            // Each signal is dropped once the relay is disposed, even while a subject loop is
            // still walking a snapshot that holds it.
            if (!disposed) {
                downstream.onNext(t);
            }
        }

        public void onError(Throwable t) {
            if (!disposed) {
                downstream.onError(t);
            }
        }

        public void onComplete() {
            if (!disposed) {
                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            // The check makes a repeated dispose do nothing.
            if (!disposed) {
                disposed = true;
                parent.observers.remove(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
