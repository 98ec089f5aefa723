package unnamed;

import android.text.TextUtils;
import android.util.Log;

/**
 * Wrapper around Android {@link Log} that filters messages by level and
 * controls how a Throwable is logged.
 */
public final class LogUtil {

    // when true the Throwable is passed to Log, otherwise its message is appended to the log text
    public static boolean throwableAsMessage = true;

    // lowest level that is logged: 0 = debug, 1 = info, 2 = warning, 3 = error
    public static int logLevel;

    /**
     * Returns message unchanged when thr is null or has an empty message. Otherwise the two are
     * joined with " - ", e.g. "Upload failed" and "timeout" give "Upload failed - timeout".
     */
    public static String appendThrowable(String message, Throwable thr) {
        if (thr == null) {
            return message;
        }

        String thrMessage = thr.getMessage();
        if (TextUtils.isEmpty(thrMessage)) {
            return message;
        }

        return message + " - " + thrMessage;
    }

    public static void error(String tag, String message) {
        // A logLevel above 3 suppresses every level, errors included.
        if (logLevel <= 3) {
            Log.e(tag, message);
        }
    }

    /**
     * Wrapper for Log.e used to identify methods which use exception as error detail.
     */
    public static void errorWithThrowable(String tag, String message, Throwable thr) {
        // With throwableAsMessage false, the Throwable becomes part of the text, and the level
        // check is left to error().
        if (!throwableAsMessage) {
            error(tag, appendThrowable(message, thr));
            return;
        }

        if (logLevel <= 3) {
            Log.e(tag, message, thr);
        }
    }

    public static void warning(String tag, String message) {
        if (logLevel <= 2) {
            Log.w(tag, message);
        }
    }

    /**
     * Wrapper for Log.w used to identify methods which use exception as warning detail.
     */
    public static void warningWithThrowable(String tag, String message, Throwable thr) {
        if (!throwableAsMessage) {
            warning(tag, appendThrowable(message, thr));
            return;
        }

        if (logLevel <= 2) {
            Log.w(tag, message, thr);
        }
    }

    public static void info(String tag, String message) {
        if (logLevel <= 1) {
            Log.i(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        // This is an equality test, unlike the other levels, so a negative logLevel logs error,
        // warning and info but not debug.
        if (logLevel == 0) {
            Log.d(tag, message);
        }
    }
}
