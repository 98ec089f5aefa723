/*
 * Always returns an empty list, ignoring both the period and the stream keys.
 */
package unnamed;


import java.util.Collections;
import java.util.List;

public final class MediaPeriodHelper {
    public static List emptyTrackList(MediaPeriod mediaPeriod, List streamKeys) {
        return Collections.emptyList();
    }
}
