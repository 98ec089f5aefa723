package unnamed;

/**
 * A source of at most one value, an empty completion or an error, delivered to a SingleCallback.
 *
 * @param <T> the type of the value
 */
public abstract class Maybe<T> implements Subscribable<T> {

    @Override
    public final void subscribe(SingleCallback<? super T> observer) {
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        subscribeActual(observer);
    }

    /**
     * Runs the actual subscription logic for one observer.
     */
    public abstract void subscribeActual(SingleCallback<? super T> observer);
}
