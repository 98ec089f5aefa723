package unnamed;

/**
 * Receives the outcome of a Single: the disposable first, then exactly one success value or error.
 *
 * @param <T> the type of the success value
 */
public interface MaybeSubscriber<T> {
    void onSubscribe(Disposable d);

    void onSuccess(T t);

    void onError(Throwable e);
}
