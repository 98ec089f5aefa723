package unnamed;

/**
 * <p>Callback for operations which return a single value in the case of success or an error.</p>
 */
public interface SingleResultCallback<T> {

    /**
     * Invoked when operation completed successfully.
     *
     * @param value Operation value.
     */
    void onSuccess(T value);

    /**
     * Invoked when subscribed on result.
     *
     * @param disposable The object of {@link Disposable} type.
     */
    void onSubscribe(Disposable disposable);

    /**
     * @return true if operation is canceled.
     */
    boolean isCancelled();

    /**
     * Invoked when operation fails with an exception.
     *
     * @param e Exception.
     */
    void onError(Throwable e);
}
