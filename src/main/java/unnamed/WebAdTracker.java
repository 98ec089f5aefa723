package unnamed;

/**
 * Tracks an ad shown in a WebView; made by {@link ScriptBridgeFactory#bindWebView}.
 */
public interface WebAdTracker {
}
