/*
 * Thin front for event logging. Each instance wraps one LoggerCore and forwards flush and logEvent
 * to it. The static methods forward straight to LoggerCore's static methods, except getSdkVersion,
 * which reads FacebookSdk.
 */
package unnamed;

import com.facebook.FacebookSdk;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;

public class EventLogger {
    public LoggerCore logger;

    public EventLogger(Context context, String accessToken, AccessToken accessToken2) {
        this.logger = new LoggerCore(context, accessToken, accessToken2);
    }

    public static void initialize(Application applicationContext, String applicationId) {
        LoggerCore.initialize(applicationContext, applicationId);
    }

    public static String getAnonymousId(Context context) {
        return LoggerCore.getAnonymousId(context);
    }

    public static EventLogger.FlushBehavior getFlushBehavior() {
        return LoggerCore.getFlushBehavior();
    }

    public static String getSdkVersion() {
        return FacebookSdk.getSdkVersion();
    }

    public static void setUserId(Context context, String id) {
        LoggerCore.setUserId(context, id);
    }

    public static EventLogger newLogger(Context context) {
        // Both access token arguments are null here, so LoggerCore gets no token.
        return new EventLogger(context, null, null);
    }

    public static void activateApp() {
        LoggerCore.activateApp();
    }

    public void flush() {
        this.logger.flush();
    }

    public void logEvent(String eventName, Bundle parameters) {
        this.logger.logEvent(eventName, parameters);
    }

    /**
     * Value type returned by getFlushBehavior; AUTO and EXPLICIT_ONLY are its only constants.
     */
    public static enum FlushBehavior {
        AUTO,
        EXPLICIT_ONLY;

        private FlushBehavior() {
        }
    }
}
