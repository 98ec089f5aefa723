package unnamed;

import android.view.View;
import android.webkit.WebView;

import java.util.Map;

/**
 * Factory to return web bridge.
 */
public abstract class ScriptBridgeFactory {

    /**
     * @return the default factory, or a fallback one if the default cannot be created.
     */
    public static ScriptBridgeFactory create() {
        // Any Exception from building the default factory is logged and the fallback is used, so
        // create never returns null.
        ScriptBridgeFactory factory;
        try {
            factory = new MoatWebAdFactory();
        } catch (Exception e){
            AppLog.error("ScriptBridgeFactory", "default factory failed", e);
            factory = new FallbackScriptBridgeFactory();
        }
        return factory;
    }

    public abstract <T> T invoke(Factory2<T> factory2) ;


    public abstract NativeDisplayTracker bindView( View view, Map<String, String> metadata);


    public abstract WebAdTracker bindWebView( WebView view);
}
