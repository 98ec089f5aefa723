/*
 * Forwards event-logging calls to the LoggerCore held in delegate, which each constructor builds
 * from a context or name, an optional id and an optional access token. Each gated method reads the
 * SDK's automatic-logging flag at call time, so changing that flag affects the next call without
 * rebuilding the logger. The static methods go straight to LoggerCore or the SDK's internal
 * user-data store and touch no instance.
 */
package unnamed;

import com.facebook.appevents.InternalAppEventsLogger;
import com.facebook.FacebookSdk;
import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Thin wrapper over LoggerCore. All logEvent, logEventWithParameters and logPurchaseImplicitly
 * calls are dropped while the SDK's automatic event logging is off. Flush, setUserProperty and the static
 * accessors are not gated.
 */
public class AppEventLogger {
    /**
     * Public and not final, so it can be swapped after construction; every instance method
     * forwards to whichever core it holds at the moment of the call.
     */
    public LoggerCore delegate;

    public AppEventLogger(LoggerCore loggerCore) {
        this.delegate = loggerCore;
    }

    public static Executor getBackgroundExecutor() {
        return LoggerCore.getExecutor();
    }

    public static EventLogger.FlushBehavior getLoggerConfig() {
        return LoggerCore.getFlushBehavior();
    }

    public static String getAnonymousId() {
        return LoggerCore.getAnonymousId();
    }

    public AppEventLogger(Context context) {
        this(new LoggerCore(context, null, null));
    }

    public AppEventLogger(Context context, String id) {
        this(new LoggerCore(context, id, null));
    }

    /**
     * Static and not gated, so user data reaches the internal logger even while automatic logging
     * is off.
     */
    public static void updateUserData(Map<String, String> map) {
        InternalAppEventsLogger.setInternalUserData(map);
    }

    public void flush() {
        this.delegate.flush();
    }

    /**
     * Takes a primitive double, so unlike the Double overload below it cannot be given a missing
     * value.
     */
    public void logEvent(String eventName, double value, Bundle bundle) {
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            this.delegate.logEvent(eventName, value, bundle);
        }
    }

    public void setUserProperty(String key, String value) {
        this.delegate.setUserProperty(key, value);
    }

    /**
     * Sends neither a value nor parameters; the core receives null for both.
     */
    public void logEvent(String eventName) {
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            this.delegate.logEvent(eventName, null, null);
        }
    }

    public void logEvent(String eventName, Bundle bundle) {
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            this.delegate.logEvent(eventName, null, bundle);
        }
    }

    public void logEvent(String eventName, Double value, Bundle bundle) {
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            this.delegate.logEvent(eventName, value, bundle);
        }
    }

    /**
     * Passes the amount and its currency through unchanged as a separate pair.
     */
    public void logEvent(String eventName, BigDecimal bigDecimal, Currency currency, Bundle bundle) {
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            this.delegate.logEvent(eventName, bigDecimal, currency, bundle);
        }
    }

    public void logEventWithParameters(String eventName, Bundle bundle) {
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            this.delegate.logEventWithParameters(eventName, bundle);
        }
    }

    public void logPurchaseImplicitly(BigDecimal bigDecimal, Currency currency, Bundle bundle) {
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            this.delegate.logPurchaseImplicitly(bigDecimal, currency, bundle);
        }
    }

    /**
     * Builds the core from a name string instead of a Context, passing the id and token through.
     */
    public AppEventLogger(String name, String id, AccessToken accessToken) {
        this(new LoggerCore(name, id, accessToken));
    }
}
