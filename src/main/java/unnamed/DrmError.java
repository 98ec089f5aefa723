package unnamed;

/**
 * A DRM failure named by its reason code; 1 means the content needs a DRM scheme that is not
 * supported.
 */
public final class DrmError extends Exception {

    private static final long serialVersionUID = 1L;

    public final int reason;

    public DrmError(int reason) {
        super("DRM error, reason " + reason);
        this.reason = reason;
    }
}
