/*
 * Emits one fixed value: each subscriber gets an already-disposed handle, then onSuccess
 * synchronously; call() returns the value without subscribing.
 */
package unnamed;

public final class MaybeJust<T> extends Maybe<T> implements TypedCallable<T> {

    public final T value;

    public MaybeJust(T value) {
        this.value = value;
    }

    @Override
    public void subscribeActual(SingleCallback<? super T> callback) {
        callback.onSubscribe(Disposables.disposed());
        callback.onSuccess(value);
    }

    @Override
    public T call() {
        return value;
    }
}
