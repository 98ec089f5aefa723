package unnamed;

/**
 * Checked wrapper that keeps the given exception as its cause.
 */
public final class WrappedException2 extends Exception {
    public WrappedException2(Exception e) {
        super(e);
    }
}
