package unnamed;

/**
 * A handle to a running subscription or task that can be cancelled once.
 */
public interface Disposable {
    /**
     * Cancels the resource; calling it again has no effect.
     */
    void dispose();

    /**
     * @return true once this resource has been disposed
     */
    boolean isDisposed();
}
