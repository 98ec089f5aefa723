package unnamed;

import com.google.android.exoplayer2.Format;

public final class FormatSupportUtil {
    public static boolean isFormatSupported(Format format, int rendererTrackType, boolean isCompressed) {
        // Every format is reported as supported; the arguments are not read.
        return true;
    }
}
