/*
 * Static entry points that each forward to one method of a single AnalyticsManager, reached
 * through getTracker(). Nothing here keeps state of its own; the manager is built on first use
 * from the application instance, the background handler and the name "analytics", and every call
 * made after that, including the two builder factories, works on that same manager.
 */
package unnamed;

import android.os.Handler;

import com.brirotix.BriroTixApplication;

public class AnalyticsFacade {

    public static void setSessionTimeout(int timeout) {
        getTracker().updateStoredValue(timeout);
    }

    public static void setDefaultParams(PropertyMap<String, Object> defaultParams) {
        getTracker().registerSuperProperties(defaultParams);
    }

    public static void sendEvent(PropertyMap<String, Object> params) {
        getTracker().updateLocationProperties(params);
    }

    public static void flush() {
        getTracker().refreshProfileIfStale();
    }

    public static void sendPending() {
        getTracker().flush();
    }

    public static int getDispatchPeriod() {
        return getTracker().getStoredCount();
    }

    public static Handler getHandler() {
        return BackgroundHandler.getInstance();
    }

    public static void setGlobalParams(PropertyMap<String, Object> globalParams) {
        getTracker().registerDeviceProperties(globalParams);
    }

    public static void setScreenName(String screenName) {
        getTracker().setUserIdAsync(screenName);
    }

    /**
     * The builder gets the shared manager and a null default tracker; newTracker differs only by
     * passing its argument in that place.
     */
    public static TrackerBuilder newDefaultTracker() {
        return new TrackerBuilderImpl(getTracker(), null);
    }

    public static TrackerBuilder newTracker(String defaultTracker) {
        return new TrackerBuilderImpl(getTracker(), defaultTracker);
    }

    public static AnalyticsManager getTracker() {
        return TrackerHolder.tracker;
    }

    public interface TrackerHolder {
        /**
         * Built when TrackerHolder is first initialized, that is on the first getTracker() call,
         * and kept for the life of the process; building it also calls getHandler(), so
         * BackgroundHandler.getInstance() first runs at that point.
         */
        AnalyticsManager tracker = new AnalyticsManager(
                BriroTixApplication.getInstance(),
                getHandler(),
                "analytics");
    }
}
