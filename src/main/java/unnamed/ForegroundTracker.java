/*
 * Tracks whether the app has any started activity, through lifecycle callbacks that begin once
 * register is called. A count of started activities rises in onActivityStarted and falls in
 * onActivityStopped. The first start switches to foreground and a drop to zero switches to
 * background, and each switch records the clock time and notifies the listener. The most recently
 * started activity is also kept.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onForeground();

        void onBackground();

        void onActivityChanged(Activity activity);
    }

    public final Clock clock;
    public final Listener listener;

    public boolean foreground;
    public long foregroundStartTime;
    public long foregroundStopTime;
    public int startedCount;

    public Activity currentActivity;

    public ForegroundTracker(final Listener listener) {
        this(new ElapsedClock(), listener);
    }

    public ForegroundTracker(final Clock clock, final Listener listener) {
        this.clock = clock;
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;

        currentActivity = activity;
        // Only this switch fires onForeground. Further starts while already in the foreground just
        // change the current activity.
        if (!foreground) {
            foreground = true;
            foregroundStartTime = clock.getTime();
            if (listener != null) {
                listener.onForeground();
            }
        }
        if (listener != null) {
            listener.onActivityChanged(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        int count = --startedCount;
        // Clears the current activity only when the stopped one is that activity, so a stop that
        // arrives after the next activity has started does not erase the newer one.
        if (activity == currentActivity) {
            currentActivity = null;
        }

        if (count == 0) {
            // A stop caused by a configuration change such as rotation does not count as going to
            // the background. The count drops to zero, but foreground stays true, so the recreated
            // activity's start fires no new onForeground.
            if (!activity.isChangingConfigurations()) {
                foregroundStopTime = clock.getTime();
                foreground = false;
                if (listener != null) {
                    listener.onBackground();
                }
            }
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public void register(final Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * While in the foreground the duration runs up to now; after the switch to background it is
     * fixed at the stop time. Example: start at 1000 and stop at 4000 give 3000. Before any start
     * both times are 0, which gives 0.
     */
    public long getForegroundDuration() {
        return (isForeground() ? clock.getTime() : foregroundStopTime) - foregroundStartTime;
    }
}
