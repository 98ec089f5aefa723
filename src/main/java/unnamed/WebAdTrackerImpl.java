package unnamed;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * Tracks ad impressions in a WebView. Measurement services are not part of this app, so the
 * tracker only logs what it is asked to track.
 */
public class WebAdTrackerImpl implements WebAdTracker {

    public final WeakReference<WebView> webViewRef;

    public WebAdTrackerImpl(WebView webView) {
        this.webViewRef = new WeakReference<>(webView);
        MoatLogger.log(3, "WebAdTracker", this, "created for " + MoatLogger.describe(webView));
    }
}
