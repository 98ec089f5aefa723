package unnamed;

import com.google.android.exoplayer2.source.MediaPeriod;

import java.util.Collections;
import java.util.List;

public final class MediaPeriodHelper {
    /**
     * Ignores both arguments and always returns an immutable empty list.
     */
    public static List emptyTrackList(MediaPeriod mediaPeriod, List streamKeys) {
        return Collections.emptyList();
    }
}
