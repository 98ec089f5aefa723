/*
 * Builds a native display tracker for the view in its weak reference and logs the attempt first;
 * MoatWebAdFactory passes it to TrackerLoader.load.
 */
package unnamed;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class NativeDisplayTrackerCreator implements TrackerLoader.Creator<NativeDisplayTracker> {

    public WeakReference<View> viewRef;
    public Map attributes;

    public MoatWebAdFactory factory;

    public NativeDisplayTrackerCreator(MoatWebAdFactory factory, WeakReference<View> viewRef, Map attribs) {
        this.factory = factory;
        this.viewRef = viewRef;
        this.attributes = attribs;
    }

   @Override
    public final TrackerResult<NativeDisplayTracker> create() {
        // get() returns null once the view has been collected, and that null reaches both describe
        // and the tracker unchanged.
        View view = this.viewRef.get();
        final String msg = "Attempting to create NativeDisplayTracker for " + MoatLogger.describe(view);
        MoatLogger.log(3, "Factory", this, msg);
        MoatLogger.publish("[INFO] ", msg);
        return TrackerResult.of(new NativeDisplayTrackerImpl(view, this.attributes));
  }
}
