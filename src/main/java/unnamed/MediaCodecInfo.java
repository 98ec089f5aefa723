package unnamed;

import android.media.MediaCodecInfo.CodecCapabilities;

/**
 * A decoder of the platform for a mime type: its name, and what it can do.
 */
public final class MediaCodecInfo {

    public final String name;
    public final String mimeType;
    /**
     * The decoder's capabilities for {@link #mimeType}, or null if not known.
     */
    public final CodecCapabilities capabilities;
    public final boolean secure;
    public final boolean tunneling;

    public MediaCodecInfo(String name, String mimeType, CodecCapabilities capabilities,
            boolean secure, boolean tunneling) {
        this.name = Checks.checkNotNull(name);
        this.mimeType = mimeType;
        this.capabilities = capabilities;
        this.secure = secure;
        this.tunneling = tunneling;
    }

    @Override
    public String toString() {
        return name;
    }
}
