package unnamed;

/**
 * Hands the value from the code given to Single.create to the subscribed observer.
 *
 * @param <T> the value type
 */
public interface ValueEmitter<T> {
    void onSuccess(T value);

    void onError(Throwable e);
}
