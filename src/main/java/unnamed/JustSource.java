/*
 * Emits one fixed value to each observer and also returns it synchronously from call().
 * subscribeActual gives the observer its ScalarDisposable before running it to deliver the value.
 */
package unnamed;

public final class JustSource<T>
        extends Observable<T>
        implements TypedCallable<T> {

    public final T value;

    public JustSource(T value) {
        this.value = value;
    }

    @Override
    public T call() {
        return value;
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        ObservableScalarXMap.ScalarDisposable<T> sd = new ObservableScalarXMap.ScalarDisposable<>(observer, value);
        observer.onSubscribe(sd);
        sd.run();
    }
}
