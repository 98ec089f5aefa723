package unnamed;

import android.view.View;
import android.webkit.WebView;

import java.util.Map;

/**
 * The factory used when the Moat one can't be made: every tracker it hands out does nothing.
 */
public final class FallbackScriptBridgeFactory extends ScriptBridgeFactory {

    @Override
    public <T> T invoke(Factory2<T> factory) {
        return factory.get();
    }

    @Override
    public NativeDisplayTracker bindView(View view, Map<String, String> metadata) {
        return new NoOpDisplayTracker();
    }

    @Override
    public WebAdTracker bindWebView(WebView view) {
        return new NoOpWebAdTracker();
    }
}
