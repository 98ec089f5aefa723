/*
 * Creates ad view trackers, and only after confirming that the SDK has started. bindView and
 * bindWebView give TrackerLoader.load a creator that holds this factory and a weak reference to
 * the view. If loading throws, the exception is reported and a no-op tracker takes its place.
 * invoke applies the same report-and-fall-back pattern to any Factory2.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Factory that creates Moat trackers for native views and web views.
 */
final public class MoatWebAdFactory extends ScriptBridgeFactory {

    /**
     * Requires the Moat SDK to have been started.
     *
     * @throws MoatException if the SDK was not started
     */
    public MoatWebAdFactory() throws MoatException {
        super();
        if (!((MoatSdkStatus) MoatSdk.getInstance()).isStarted()) {
            // The logged and published message says why the start check failed; the thrown
            // exception carries only the first part of it.
            final String msg = new StringBuilder().append("Failed to initialize MoatFactory")
                    .append(", SDK was not started").toString();
            MoatLogger.log(3, "Factory", this, msg);
            MoatLogger.publish("[ERROR] ", msg);
            throw new MoatException("Failed to initialize MoatFactory");
        }
    }

    @Override
    final public <T> T invoke(final Factory2<T> factory) {
        try {
            return factory.create();
        }
        catch (Exception e) {
            MoatException.report(e);
            // Fall back to the factory's substitute instance
            return factory.get();
        }
    }

    @Override
    final public NativeDisplayTracker bindView(final View view,
                                               final Map<String, String> adIds) {
        try {
            // The view is held weakly, so the creator does not keep it from being garbage
            // collected.
            return TrackerLoader.load(new NativeDisplayTrackerCreator(this,
                    new WeakReference<>(view), adIds), NativeDisplayTracker.class);
        } catch (Exception e) {
            MoatException.report(e);
            return new NoOpDisplayTracker();
        }
    }

    @Override
    final public WebAdTracker bindWebView(final WebView webView) {
        try {
            return TrackerLoader.load(new WebAdTrackerCreator(this,
                    new WeakReference<>(webView)), WebAdTracker.class);
        } catch (Exception e) {
            MoatException.report(e);
            return new NoOpWebAdTracker();
        }
    }
}
