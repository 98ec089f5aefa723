package unnamed;

/**
 * Hands a value or an empty completion from the code given to Maybe.create to
 * the subscribed observer.
 *
 * @param <T> the value type
 */
public interface AsyncEmitter<T> {
    void onSuccess(T value);

    void onComplete();
}
