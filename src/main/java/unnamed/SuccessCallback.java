package unnamed;

/**
 * Receives the value of a load or request that succeeded; failures go to the error callback
 * passed beside it.
 */
public interface SuccessCallback<T> {
    void onSuccess(T value);
}
