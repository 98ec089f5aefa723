package unnamed;

/**
 * Subject that keeps the latest item: each new observer first receives it, then every later item.
 *
 * @param <T> the item type
 */
public final class BehaviorSubject<T> extends Subject<T> {

    public final EventSubject<T> relays = new EventSubject<T>();

    public volatile T value;

    public volatile boolean done;

    public Throwable error;

    public static <T> BehaviorSubject<T> create() {
        return new BehaviorSubject<T>();
    }

    /**
     * @return the latest item, or null when none was emitted yet
     */
    public T getValue() {
        return value;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        EventSubject.Relay<T> relay = new EventSubject.Relay<T>(observer, relays);
        observer.onSubscribe(relay);
        synchronized (this) {
            if (!done) {
                // Registering and reading the latest item under the same lock as onNext means no
                // item is missed or delivered twice.
                T v = value;
                if (v != null) {
                    relay.onNext(v);
                }
                relays.observers.add(relay);
                return;
            }
        }
        Throwable e = error;
        if (e != null) {
            relay.onError(e);
        } else {
            relay.onComplete();
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (done) {
            d.dispose();
        }
    }

    @Override
    public void onNext(T t) {
        if (t == null) {
            onError(new NullPointerException("onNext called with null."));
            return;
        }
        synchronized (this) {
            if (done) {
                return;
            }
            value = t;
            for (EventSubject.Relay<T> relay : relays.observers) {
                relay.onNext(t);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        synchronized (this) {
            if (done) {
                RxErrors.report(t);
                return;
            }
            error = t;
            done = true;
        }
        relays.onError(t);
    }

    @Override
    public void onComplete() {
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
        }
        relays.onComplete();
    }
}
