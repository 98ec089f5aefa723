package unnamed;

/**
 * Base for Observable operators that subscribe to one upstream source.
 *
 * @param <T> the upstream item type
 * @param <U> the item type emitted downstream
 */
public abstract class AbstractObservable<T, U> extends Observable<U> {

    public final ObservableSource<T> source;

    public AbstractObservable(ObservableSource<T> source) {
        this.source = source;
    }
}
