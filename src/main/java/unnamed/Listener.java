package unnamed;

/**
 * Callback with no arguments and no result; onComplete is its only method.
 */
public interface Listener {
    void onComplete();
}
