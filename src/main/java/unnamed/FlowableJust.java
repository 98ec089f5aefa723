/*
 * Emits one fixed value to each subscriber through a ScalarSubscription; call returns that same
 * value without any subscription.
 */
package unnamed;

public final class FlowableJust<T> extends Flowable<T> implements TypedCallable<T> {
    public final T value;

    public FlowableJust(T value) {
        this.value = value;
    }

    @Override
    public T call() {
        return this.value;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        s.onSubscribe(new ScalarSubscription<>(s, this.value));
    }
}
