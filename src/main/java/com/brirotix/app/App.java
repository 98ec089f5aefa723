/*
 * Application base that holds build switches, sets up app-wide services only in the main process,
 * and routes screen messages. Messages travel as pairs of id and Bundle: navigate and sendMessage
 * post them straight to an activity of the target class when the context is one, otherwise pack
 * them into an intent as parallel messageIds and messageArgs arrays. postMessage from a
 * non-activity context queues them in pendingMessages, and the first queued one schedules a
 * main-thread flush that sends the whole batch to SidebarActivity in one intent. The service
 * locator and foreground tracker stay null outside the main process.
 */
package com.brirotix.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Pair;

import com.brirotix.R;
import com.brirotix.ui.sidebar.SidebarActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.FragmentRoute;
import unnamed.ForegroundTracker;
import unnamed.MainThreadScheduler;
import unnamed.ServiceLocator;
import unnamed.StartupTaskRunner;

public abstract class App extends BaseApplication implements ForegroundTracker.Listener {

    /**
     * An empty list means no flush is pending, which is how queueMessage knows to schedule one.
     */
    public final ArrayList<Pair<Integer, Bundle>> pendingMessages = new ArrayList<>();

    public static final BuildConfig buildConfig = new BuildConfig();
    public static final BuildFlags buildFlags = new BuildFlags();

    /**
     * Null in any process other than the main one, since attachBaseContext creates it only there.
     */
    public ServiceLocator appComponent;

    public ForegroundTracker lifecycleTracker;
    /**
     * Filled lazily by getCurrentProcessName; volatile so a name found on one thread is visible to
     * others.
     */
    public volatile String cachedProcessName;

    /**
     * With the constants below this is true, so isAltBuild is false.
     */
    public static boolean isPrimaryBuild() {
        return isStoreBuild() || isLegacyBuild();
    }

    public static boolean isWearBuild() {
        return false;
    }

    public static boolean isTvBuild() {
        return false;
    }

    public static boolean isKidsBuild() {
        return false;
    }

    public static boolean isAutomotiveBuild() {
        return false;
    }

    public static boolean isAltBuild() {
        return !isPrimaryBuild();
    }

    public static boolean isStoreBuild() {
        return true;
    }

    public static boolean isLegacyBuild() {
        return false;
    }

    public static boolean isTabletBuild() {
        return false;
    }

    public static boolean isOfflineBuild() {
        return false;
    }

    public static boolean isPromoBuild() {
        return false;
    }

    public static boolean isReleaseBuild() {
        return true;
    }

    public static boolean isBetaBuild() {
        return false;
    }

    /**
     * The auto upload tip offers cloud uploads, which a build without the cloud can't make.
     */
    public static boolean shouldSkipAutoUploadTip() {
        return isOfflineBuild();
    }

    /**
     * With isStoreBuild true, isAltBuild is false and this returns "brirotix-android".
     */
    public static String getAppName() {
        return isAltBuild() ? "migallery" : "brirotix-android";
    }

    /**
     * Called on the main thread once the service locator's upgrade steps ran, with the version
     * code the app was upgraded from.
     */
    public void onAppUpgraded(int oldVersionCode) {
        AppLog.info("App", "app upgraded from version %d", oldVersionCode);
    }

    /**
     * The reason argument isn't used; the runner starts with the application context.
     */
    public void runStartupTasks(int reason) {
        StartupTaskRunner.start(getApplicationContext());
    }

    public final void scheduleFlush() {
        Handler handler = MainThreadScheduler.getInstance();
        // Posted rather than run inline, so messages queued before the main thread reaches it land
        // in one batch.
        handler.post(this::flushPending);
    }

    private void flushPending() {
        int numPending = pendingMessages.size();
        if (numPending == 0) return;

        // buildIntent copies the pairs into arrays before clear runs, so clearing loses nothing.
        // Example: three queued messages give one intent whose two arrays have length 3.
        Intent intent = buildIntent(SidebarActivity.class, pendingMessages);
        pendingMessages.clear();
        startActivity(intent);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (isMainProcess()) {
            appComponent = new ServiceLocator(this);
        }
    }

    public final boolean isMainProcess() {
        // Only a process named exactly after the package counts; a process missing from the list
        // yields an empty name and so false.
        return "com.brirotix".equals(getCurrentProcessName());
    }

    public final String getCurrentProcessName() {
        String res = cachedProcessName;

        if (res == null) {
            res = findProcessName();
            cachedProcessName = res;
        }

        return res;
    }

    /**
     * Scans running processes for this pid; the empty string comes back when the service, the list
     * or a match is missing.
     */
    public final String findProcessName() {
        int pid = android.os.Process.myPid();

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return "";

        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
        if (list == null) return "";

        for (ActivityManager.RunningAppProcessInfo pi : list) {
            if (pi.pid == pid) return pi.processName;
        }

        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Tracking and lifecycle logging run only in the main process, like appComponent;
        // isInForeground, getCurrentActivity and getTrackerTime read lifecycleTracker, which is
        // set only here.
        if (isMainProcess()) {
            lifecycleTracker = new ForegroundTracker(this);
            lifecycleTracker.register(this);
            registerLifecycleLogging();
        }
    }

    public final void registerLifecycleLogging() {
        ActivityLifecycleCallbacks callbacks = new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                Intent intent = activity.getIntent();

                Uri referrer = null;
                // Activity.getReferrer exists from API 22, so older devices log a null referrer.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    referrer = activity.getReferrer();
                }
                AppLog.info("Lifecycle", "activity created: %s hasState=%s referrer=%s",
                        activity.getClass().getName(), bundle != null, referrer);
                AppLog.info("Lifecycle", "    intent=%s", AppLog.toLoggable(intent));
                AppLog.info("Lifecycle", "    extras=%s", AppLog.toLoggable(intent != null
                        ? intent.getExtras() : null));
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AppLog.info("Lifecycle", "activity paused: %s", activity.getClass().getName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AppLog.info("Lifecycle", "activity resumed: %s", activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                AppLog.info("Lifecycle", "activity started: %s", activity.getClass().getName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                AppLog.info("Lifecycle", "activity stopped: %s configurationChange=%s",
                        activity.getClass().getName(), activity.isChangingConfigurations());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                AppLog.debug("Lifecycle", "activity save state: %s",
                        activity.getClass().getName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppLog.info("Lifecycle", "activity destroyed: %s",
                        activity.getClass().getName());
            }
        };

        registerActivityLifecycleCallbacks(callbacks);
    }

    public ServiceLocator getAppComponent() {
        return appComponent;
    }

    public final boolean isInForeground() {
        return lifecycleTracker.isForeground();
    }

    public final Activity getCurrentActivity() {
        return lifecycleTracker.getCurrentActivity();
    }

    public final long getTrackerTime() {
        return lifecycleTracker.getForegroundDuration();
    }

    /**
     * Foreground changes reported by the tracker are forwarded to onAppStop and onAppStart.
     */
    @Override
    public void onBackground() { onAppStop(); }

    @Override
    public void onForeground() { onAppStart(); }

    @Override
    public void onActivityChanged(Activity activity) { }

    /**
     * Splits each pair into two arrays at the same index, so messageIds[i] belongs with
     * messageArgs[i].
     */
    public final Intent buildIntent(Class<? extends AppActivity> cls,
                               ArrayList<Pair<Integer, Bundle>> messages) {
        int numMessages = messages.size();
        int[] messageIds = new int[numMessages];
        Parcelable[] messageArgs = new Parcelable[numMessages];

        for (int i = 0; i < numMessages; i++) {
            messageIds[i] = messages.get(i).first;
            messageArgs[i] = messages.get(i).second;
        }

        return buildIntentWithArgs(cls, messageIds, messageArgs);
    }

    public final Intent buildIntentWithArgs(Class<? extends AppActivity> cls,
                                       int[] messageIds, Parcelable[] messageArgs) {
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of cls to the front and hands it
        // the intent instead of creating another; NEW_TASK lets a non-activity context such as the
        // application start it.
        int intentFlags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK;
        return new Intent(this, cls)
                .addFlags(intentFlags)
                .putExtra("messageIds", messageIds)
                .putExtra("messageArgs", messageArgs);
    }

    /**
     * Start new activity, or reuse if already showing it
     * @param context Context, which holds a route
     * @param route Route to navigate
     * @param cls Class of an activity which holds the route
     */
    public static void navigate(Context context, FragmentRoute route,
                                Class<? extends AppActivity> cls) {
        ArrayList<Pair<Integer, Bundle>> messages = collectMessages(route);
        // When the caller already is the target activity, the messages go straight into its queue
        // in the order collectMessages built, and no intent is started.
        if (cls.isInstance(context)) {
            AppActivity activity = (AppActivity) context;
            int numMsgs = messages.size();
            for (int i = 0; i < numMsgs; i++) {
                activity.postMessage(messages.get(i).first, messages.get(i).second);
            }
        } else {
            Intent intent = createIntent(context, route, cls);
            context.startActivity(intent);
        }
    }

    /**
     * Post a message to the activity, or queue it on the application if the context is not an activity
     * @param context Context to deliver the message to
     * @param msgID Message id
     * @param extras Message arguments
     */
    public static void postMessage(Context context,
                                   int msgID, Bundle extras) {
        App appContext = (App) context.getApplicationContext();
        if (context instanceof AppActivity) {
            AppActivity activity = (AppActivity) context;
            activity.postMessage(msgID, extras);
        } else {
            appContext.queueMessage(msgID, extras);
        }
    }

    public static void sendMessage(Context context,
                                   int msgID, Bundle extras,
                                   Class<? extends AppActivity> cls) {
        App appContext = (App) context.getApplicationContext();
        // Unlike navigate, a context that isn't the target activity starts cls carrying just this
        // one message.
        if (cls.isInstance(context)) {
            AppActivity activity = (AppActivity) context;
            activity.postMessage(msgID, extras);

        } else {
            int[] msgIDs = new int[]{msgID};
            Parcelable[] extraBundle = new Parcelable[]{extras};
            Intent intent = appContext.buildIntentWithArgs(cls, msgIDs, extraBundle);
            context.startActivity(intent);
        }
    }



    public void queueMessage(int msgID, Bundle data) {
        int numPending = pendingMessages.size();
        // Only the first message of a batch schedules a flush; later ones join the list before it
        // runs.
        if (numPending == 0) {
            scheduleFlush();
        }

        Pair<Integer, Bundle> msg = Pair.create(msgID, data);
        pendingMessages.add(msg);
    }

    /**
     * Build an intent carrying the navigation message for the route followed by
     * the messages of the route and all its parents.
     * @param context Context, which holds a route
     * @param route Route to a needed screen
     * @param cls Class of an activity which holds the route
     * @return Ready intent.
     */
    public static Intent createIntent(Context context, FragmentRoute route,
                                Class<? extends AppActivity> cls) {
        App application = (App) context.getApplicationContext();
        ArrayList<Pair<Integer, Bundle>> messages = collectMessages(route);
        return application.buildIntent(cls, messages);
    }

    /**
     * The navigate message for route comes first, then route's own messages, then each parent's in
     * turn up to the root. route must not be null, and messageArgs is read at the same indices as
     * messageIds. Example: a route with one message whose parent has two gives four pairs.
     */
    public static ArrayList<Pair<Integer, Bundle>> collectMessages(FragmentRoute route) {
        ArrayList<Pair<Integer, Bundle>> res = new ArrayList<>();
        res.add(Pair.create(R.id.message_app_navigate, route.buildArgs(false)));
        while (route != null) {
            int numMessages = route.messageIds != null ? route.messageIds.size() : 0;
            for (int i = 0; i < numMessages; i++) {
                Pair<Integer, Bundle> item = Pair.create(
                        route.messageIds.get(i), route.messageArgs.get(i));
                res.add(item);
            }
            route = route.parent;
        }
        return res;
    }

    public static class BuildConfig {

        /**
         * Only builds that are not release builds are debug builds.
         */
        public boolean isDebug() {
            return !isReleaseBuild();
        }
    }

    public static class BuildFlags {

        /**
         * All three flags follow isBetaBuild, which returns false.
         */
        public static boolean isFeatureOne() {
            return isBetaBuild();
        }

        public static boolean isFeatureTwo() {
            return isBetaBuild();
        }

        public static boolean isFeatureThree() {
            return isBetaBuild();
        }
    }
}
