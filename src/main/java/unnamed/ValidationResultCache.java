package unnamed;

/**
 * Keeps the last album validation result in memory; null when nothing is kept.
 */
public final class ValidationResultCache {

    public ValidationResult result;

    public synchronized ValidationResult get() {
        return result;
    }

    public synchronized void set(ValidationResult result) {
        this.result = result;
    }

    public synchronized void clear() {
        result = null;
    }
}
