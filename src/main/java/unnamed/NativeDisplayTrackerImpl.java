package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Tracks impressions of a native ad view. Measurement services are not part of this app, so the
 * tracker only logs what it is asked to track.
 */
public class NativeDisplayTrackerImpl implements NativeDisplayTracker {

    public final WeakReference<View> viewRef;
    public final Map attributes;

    public NativeDisplayTrackerImpl(View view, Map attributes) {
        this.viewRef = new WeakReference<>(view);
        this.attributes = attributes;
        MoatLogger.log(3, "NativeDisplayTracker", this, "created for " + MoatLogger.describe(view));
    }
}
