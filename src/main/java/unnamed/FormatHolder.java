package unnamed;

/**
 * Receives the format that a sample read hands out, and the DRM session that goes with it.
 */
public final class FormatHolder {

    /**
     * Whether {@link #drmSession} was set by the read.
     */
    public boolean includesDrmSession;

    public DrmSession<?> drmSession;

    public Format format;
}
