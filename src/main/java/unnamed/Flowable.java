package unnamed;

/**
 * A backpressured source of any number of items followed by completion or an error.
 *
 * @param <T> the item type
 */
public abstract class Flowable<T> implements ObservableSource2<T> {

    @Override
    public final void subscribe(Subscriber<? super T> s) {
        if (s == null) {
            throw new NullPointerException("s is null");
        }
        subscribeActual(s);
    }

    /**
     * Runs the actual subscription logic for one subscriber.
     */
    public abstract void subscribeActual(Subscriber<? super T> s);
}
