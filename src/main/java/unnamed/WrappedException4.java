package unnamed;

/**
 * Generic exception wrapper
 */
public final class WrappedException4 extends Exception {
    public WrappedException4(Throwable cause) {
        super(cause);
    }

    /**
     * Message-only form, for failures that have no underlying throwable.
     */
    public WrappedException4(String detailMessage) {
        super(detailMessage);
    }
}
