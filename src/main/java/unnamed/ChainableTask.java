package unnamed;

/**
 * Task type that toChainable can adapt into a kq6 for chaining.
 */
public abstract class ChainableTask<T> extends Flowable<T> implements Subscriber, ObservableSource2, CompletableObserver2<T> {

    // Wraps this task in a kq6 unless it already is one.
    public final ChainableTask<T> toChainable() {
        return this instanceof kq6 ? this : new kq6<T>(this);
    }
}
