package unnamed;

/**
 * An Observable that is also an Observer: items pushed into it through onNext reach its own
 * subscribers.
 *
 * @param <T> the item type
 */
public abstract class Subject<T> extends Observable<T> implements Observer<T> {

    /**
     * @return an Observable that relays this subject's items without exposing the subject itself
     */
    public final Observable<T> hide() {
        return new ObservableWrapper<T>(this);
    }
}
