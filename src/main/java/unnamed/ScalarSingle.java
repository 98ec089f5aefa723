package unnamed;

/**
 * Single that immediately succeeds with the given value.
 */
public final class ScalarSingle<T> extends Single<T> {
    public final T value;

    public ScalarSingle(T value) {
        this.value = value;
    }

    /**
     * Each subscriber gets the same value, delivered synchronously during subscription.
     */
    @Override
    public void subscribeActual(MaybeSubscriber<? super T> observer) {
        observer.onSubscribe(EmptyDisposable.INSTANCE);
        observer.onSuccess(value);
    }
}
