/*
 * Adapts up to three optional callbacks, each set through a chained setter, to the ActivityHook
 * lifecycle methods. Every hook method first asks a query method whether its callback is set and
 * returns quietly if not, so an unset callback is simply skipped.
 */
package unnamed;

import com.brirotix.app.AppActivity;

public final class ActivityLifecycleCallbacks implements ActivityHook {
    public ResultCallback<AppActivity> startCallback;
    public ResultCallback<AppActivity> stopCallback;
    public ResultCallback<AppActivity> resumeCallback;

    /**
     * Reports whether the start callback is set; onResume uses it as its guard.
     */
    @Override
    public boolean isActive() {
        return startCallback != null;
    }

    @Override
    public void onCreate(AppActivity activity) {
        if (!canHandleBack()) return;
        resumeCallback.onResult(activity);
    }

    @Override
    public void onResume(AppActivity activity) {
        if (!isActive()) return;
        startCallback.onResult(activity);
    }

    @Override
    public void onPause(AppActivity activity) {
        if (!isLocked()) return;
        stopCallback.onResult(activity);
    }

    /**
     * Reports whether the resume callback is set, which gates onCreate.
     */
    @Override
    public boolean canHandleBack() {
        return resumeCallback != null;
    }

    @Override
    public boolean isLocked() {
        return stopCallback != null;
    }

    public ActivityLifecycleCallbacks setStart(ResultCallback<AppActivity> startCallback) {
        this.startCallback = startCallback;
        return this;
    }

    public ActivityLifecycleCallbacks setStop(ResultCallback<AppActivity> stopCallback) {
        this.stopCallback = stopCallback;
        return this;
    }

    public ActivityLifecycleCallbacks setResume(ResultCallback<AppActivity> resumeCallback) {
        this.resumeCallback = resumeCallback;
        return this;
    }
}
