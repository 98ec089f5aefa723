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
    public void E(MaybeSubscriber<? super T> observer) {
        observer.b(eh6.a());
        observer.onSuccess(value);
    }
}
