package unnamed;

import android.annotation.TargetApi;
import android.os.Trace;

/**
 * TraceCompat is a helper for accessing features in {@link android.os.Trace}
 * in a backwards compatible fashion.
 */
public final class TraceCompat {

    /**
     * Does nothing below API 18; calls must still pair with endSection on the same thread.
     */
    public static void beginSection(String sectionName) {
        if (BuildInfo.SDK_INT >= 18) {
            beginSectionApi18(sectionName);
        }
    }

    /**
     * Trace is only reached here, after the SDK check has passed.
     */
    @TargetApi(18)
    public static void beginSectionApi18(String sectionName) {
        Trace.beginSection(sectionName);
    }

    public static void endSection() {
        if (BuildInfo.SDK_INT >= 18) {
            endSectionApi18();
        }
    }

    @TargetApi(18)
    public static void endSectionApi18() {
        Trace.endSection();
    }
}
