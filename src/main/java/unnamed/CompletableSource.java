package unnamed;

/**
 * Push source of a completion or an error, delivered to the given CompletableObserver.
 */
public interface CompletableSource {
    void subscribe(CompletableObserver observer);
}
