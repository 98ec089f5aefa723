package unnamed;

/**
 * A source of any number of items followed by completion or an error, delivered to an Observer2.
 *
 * @param <T> the item type
 */
public abstract class Observable<T> implements ObservableSource3<T> {

    @Override
    public final void subscribe(Observer2<? super T> observer) {
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        subscribeActual(observer);
    }

    /**
     * Runs the actual subscription logic for one observer.
     */
    public abstract void subscribeActual(Observer2<? super T> observer);
}
