/*
 * Reports every format as supported, ignoring the track type and compression flag.
 */
package unnamed;


public final class FormatSupportUtil {
    public static boolean isFormatSupported(Format format, int rendererTrackType, boolean isCompressed) {
        return true;
    }
}
