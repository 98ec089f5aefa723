package unnamed;

/**
 * A source of exactly one value or an error, delivered to a MaybeSubscriber.
 *
 * @param <T> the type of the value
 */
public abstract class Single<T> implements ObservableSource4<T> {

    @Override
    public final void subscribe(MaybeSubscriber<? super T> observer) {
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        subscribeActual(observer);
    }

    /**
     * Runs the actual subscription logic for one observer.
     */
    public abstract void subscribeActual(MaybeSubscriber<? super T> observer);
}
