package unnamed;

import android.view.View;

import java.util.Map;

/**
 * Tracks the playback of a video ad.
 */
public interface VideoTracker {

    void start();

    void onProgress(Double progress);

    void onEvent(VideoEvent event);

    /**
     * @return whether the view was taken for tracking
     */
    boolean onView(Map<String, String> eventInfo, Integer height, View viewObj);
}
