package unnamed;

import android.util.Log;

/**
 * The tracking SDK's log: {@link #log} always goes to logcat, {@link #publish} and {@link #info}
 * only when the SDK was started with logging enabled.
 */
public final class MoatLogger {

    public static volatile boolean enabled;

    private MoatLogger() {
    }

    public static void log(int priority, String tag, Object source, String message) {
        String from = source == null ? "" : source.getClass().getSimpleName() + ": ";
        Log.println(priority, "Moat" + tag, from + message);
    }

    public static void publish(String prefix, String message) {
        if (enabled) {
            Log.println(Log.INFO, "MoatAnalytics", prefix + message);
        }
    }

    public static void info(String prefix, String message) {
        publish(prefix, message);
    }

    /** Names an object for the log, or "null". */
    public static String describe(Object object) {
        return object == null ? "null" : object.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(object));
    }
}
