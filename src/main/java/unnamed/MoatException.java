package unnamed;

import android.util.Log;

/**
 * A tracker or the tracking SDK could not be set up.
 */
public class MoatException extends CreationException {

    private static final long serialVersionUID = 1L;

    public MoatException(String message) {
        super(message, null);
    }

    /**
     * Logs a failure that the caller recovers from with a no-op stand-in.
     */
    public static void report(Exception e) {
        MoatLogger.publish("[ERROR] ", "Moat: " + e);
        Log.w("MoatException", e);
    }

    /**
     * Logs a failure while the SDK itself is set up.
     */
    public static void handleException(Exception e) {
        MoatLogger.publish("[ERROR] ", "Moat SDK: " + e);
        Log.e("MoatException", "SDK setup failed", e);
    }
}
