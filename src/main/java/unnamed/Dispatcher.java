/*
 * Completable that completes each subscriber at once, with nothing to run; share INSTANCE.
 */
package unnamed;

public final class Dispatcher extends Completable {

    public static final Completable INSTANCE = new Dispatcher();

    @Override
    public void subscribeActual(CompletableObserver observer) {
        EmptyDisposable.completeCompletable(observer);
    }
}
