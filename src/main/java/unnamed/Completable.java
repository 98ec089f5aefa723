package unnamed;

/**
 * A source that signals only completion or an error, delivered to a CompletableObserver.
 */
public abstract class Completable implements CompletableSource {

    @Override
    public final void subscribe(CompletableObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        subscribeActual(observer);
    }

    /**
     * Runs the actual subscription logic for one observer.
     */
    public abstract void subscribeActual(CompletableObserver observer);
}
