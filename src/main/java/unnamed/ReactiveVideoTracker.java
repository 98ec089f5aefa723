package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * A {@link VideoTracker} that follows the progress and events its player reports. Measurement
 * services are not part of this app, so the tracker only logs what it is told.
 */
public class ReactiveVideoTracker implements VideoTracker {

    public final String tag;
    public WeakReference<View> viewRef = new WeakReference<>(null);
    public Map<String, String> eventInfo;
    public Integer height;
    public boolean started;

    public ReactiveVideoTracker(String tag) {
        this.tag = tag;
    }

    @Override
    public void start() {
        started = true;
        MoatLogger.log(3, "VideoTracker", this, "started for " + tag);
    }

    @Override
    public void onProgress(Double progress) {
        if (started) {
            MoatLogger.log(3, "VideoTracker", this, "progress " + progress);
        }
    }

    @Override
    public void onEvent(VideoEvent event) {
        if (started) {
            MoatLogger.log(3, "VideoTracker", this, "event " + event);
        }
    }

    /**
     * Takes the view that shows the video, with the ad's ids and the video's height.
     *
     * @return false when there is no view to track
     */
    @Override
    public boolean onView(Map<String, String> eventInfo, Integer height, View viewObj) {
        if (viewObj == null) {
            MoatLogger.publish("[ERROR] ", "ReactiveVideoTracker: no view to track");
            return false;
        }
        this.viewRef = new WeakReference<>(viewObj);
        this.eventInfo = eventInfo;
        this.height = height;
        MoatLogger.log(3, "VideoTracker", this, "tracking " + MoatLogger.describe(viewObj));
        return true;
    }
}
