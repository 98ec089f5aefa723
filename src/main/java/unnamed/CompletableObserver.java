package unnamed;

/**
 * Receives the outcome of a Completable: the disposable first, then completion or an error.
 */
public interface CompletableObserver {
    void onSubscribe(Disposable d);

    void onComplete();

    void onError(Throwable e);
}
