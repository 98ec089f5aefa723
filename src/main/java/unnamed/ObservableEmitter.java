package unnamed;

/**
 * Hands items, then completion or an error, from the code given to Observable.create to the
 * subscribed observer.
 *
 * @param <T> the item type
 */
public interface ObservableEmitter<T> {
    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
