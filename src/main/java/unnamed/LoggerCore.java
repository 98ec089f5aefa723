/*
 * Each instance wraps one InternalAppEventsLogger for its event calls. The static methods act on
 * the SDK as a whole: library setup, app activation, the executor, flush behavior, the anonymous
 * device id and the user id. Instance calls pass straight through. The only choice made here is
 * which SDK overload to use, depending on whether a value or amount is given.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.InternalAppEventsLogger;
import com.facebook.internal.Utility;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Currency;
import java.util.concurrent.Executor;

/**
 * The app-events logger behind {@link AppEventLogger} and {@link EventLogger}. Events are queued and
 * flushed by the Facebook SDK's own app-events logger, to which every call is handed on.
 */
public class LoggerCore {

    public final InternalAppEventsLogger logger;

    public LoggerCore(Context context, String applicationId, AccessToken accessToken) {
        // Takes the context name from the activity name that the SDK reads from the context, then
        // builds the logger as the string constructor does.
        this(Utility.getActivityName(context), applicationId, accessToken);
    }

    public LoggerCore(String contextName, String applicationId, AccessToken accessToken) {
        this.logger = new InternalAppEventsLogger(contextName, applicationId, accessToken);
    }

    public static void initialize(Application application, String applicationId) {
        AppEventsLogger.initializeLib(application, applicationId);
    }

    public static void activateApp() {
        // The cast requires the SDK's application context to be an Application; any other Context
        // type throws ClassCastException.
        AppEventsLogger.activateApp((Application) FacebookSdk.getApplicationContext());
    }

    public static Executor getExecutor() {
        return FacebookSdk.getExecutor();
    }

    public static EventLogger.FlushBehavior getFlushBehavior() {
        // The mapping goes by constant name, so each SDK flush behavior needs a constant of the
        // same name in EventLogger.FlushBehavior, or valueOf throws IllegalArgumentException.
        return EventLogger.FlushBehavior.valueOf(AppEventsLogger.getFlushBehavior().name());
    }

    public static String getAnonymousId() {
        return getAnonymousId(FacebookSdk.getApplicationContext());
    }

    public static String getAnonymousId(Context context) {
        return AppEventsLogger.getAnonymousAppDeviceGUID(context);
    }

    public static void setUserId(Context context, String id) {
        // The id is set on the SDK as a whole rather than on this instance's logger, so it holds
        // for every LoggerCore.
        AppEventsLogger.setUserID(id);
    }

    public void flush() {
        logger.flush();
    }

    public void logEvent(String eventName, Bundle parameters) {
        logger.logEvent(eventName, parameters);
    }

    public void logEvent(String eventName, double value, Bundle parameters) {
        logger.logEvent(eventName, value, parameters);
    }

    /**
     * A null value logs the event with its parameters alone.
     */
    public void logEvent(String eventName, Double value, Bundle parameters) {
        if (value == null) {
            logger.logEvent(eventName, parameters);
        } else {
            logger.logEvent(eventName, value, parameters);
        }
    }

    public void logEvent(String eventName, BigDecimal amount, Currency currency, Bundle parameters) {
        // With an amount and a currency, the event goes through the SDK's implicit logging path
        // instead of the plain logEvent overloads above.
        logger.logEventImplicitly(eventName, amount, currency, parameters);
    }

    public void logEventWithParameters(String eventName, Bundle parameters) {
        // This takes the same name and bundle as logEvent(String, Bundle) but sends them through
        // logEventImplicitly.
        logger.logEventImplicitly(eventName, parameters);
    }

    public void logPurchaseImplicitly(BigDecimal amount, Currency currency, Bundle parameters) {
        logger.logPurchaseImplicitly(amount, currency, parameters);
    }

    public void setUserProperty(String key, String value) {
        // The pair is wrapped in a one-entry map and passed to a static SDK call, so the property
        // applies to the process rather than to this logger.
        InternalAppEventsLogger.setInternalUserData(Collections.singletonMap(key, value));
    }
}
