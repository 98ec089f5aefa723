package unnamed;

/**
 * Something that can be cancelled, and tells whether it was.
 */
public interface Cancellable {
    boolean isCancelled();

    void cancel();
}
