package unnamed;

/**
 * Constants for H.264/H.265 NAL units.
 */
public final class NalUnitUtil {

    /**
     * The four-byte start code that precedes each NAL unit in an Annex B stream.
     */
    public static final byte[] NAL_START_CODE = new byte[] {0, 0, 0, 1};

    private NalUnitUtil() {
    }
}
