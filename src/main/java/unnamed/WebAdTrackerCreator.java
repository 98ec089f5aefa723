/*
 * Builds a web ad tracker for the web view in its weak reference and logs the attempt first;
 * MoatWebAdFactory passes it to TrackerLoader.load.
 */
package unnamed;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

public final class WebAdTrackerCreator implements TrackerLoader.Creator<WebAdTracker> {

    public WeakReference<WebView> webViewRef;

    public MoatWebAdFactory factory;

    public WebAdTrackerCreator(MoatWebAdFactory factory, WeakReference<WebView> webViewRef) {
        this.factory = factory;
        this.webViewRef = webViewRef;
    }

    @Override
    public final TrackerResult<WebAdTracker> create() {
        // get() returns null once the web view has been collected, and that null reaches both
        // describe and the tracker.
        final WebView webView = this.webViewRef.get();
        final String msg = "Attempting to create WebAdTracker for " + MoatLogger.describe(webView);
        MoatLogger.log(3, "Factory", this, msg);
        MoatLogger.publish("[INFO] ", msg);
        return TrackerResult.of(new WebAdTrackerImpl(webView));
  }
}
