/*
 * An Observable that completes each subscriber immediately without emitting anything, and whose
 * call() reports null as its value.
 */
package unnamed;

public final class EmptySource extends Observable<Object> implements TypedCallable<Object> {

    /**
     * Represents an empty observable instance.
     */
    public static final Observable<Object> INSTANCE = new EmptySource();

    @Override
    public void subscribeActual(Observer<? super Object> s) {
        EmptyDisposable.completeObserver(s);
    }

    @Override
    public Object call() {
        return null;
    }
}
