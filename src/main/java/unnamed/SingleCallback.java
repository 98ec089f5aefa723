package unnamed;

/**
 * Receives the outcome of an operation: an item, completion, or an error.
 *
 * @param <T> the type of the item
 */
public interface SingleCallback<T> {
    void onSuccess(T t);
    /**
     * Receives the disposable handle before any result is delivered.
     */
    void onSubscribe(Disposable disposable);
    void onError(Throwable e);
    void onComplete();
}
