/*
 * Sets up process-wide startup: attachBaseContext wires logging first, then onCreate installs the
 * crash handler chain and, in the main process only, applies the locale, creates the default
 * notification channel and schedules delayed services and window priming. onAppStart and onAppStop
 * bracket each foreground session. Start posts foreground work to the background handler and
 * subscribes to cloud availability into a shared DisposableBag; stop ends the settings session,
 * clears cached state and disposes that bag. The stored locale field lets refreshLocale, called
 * from onCreate and on configuration changes, redo locale work only when the locale actually
 * differs. The music session set up in startDelayedServices reports back through onStateChanged.
 */
package com.brirotix;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Process;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonElement;
import com.brirotix.app.App;
import com.brirotix.debug.DeviceStateLogger;
import com.brirotix.downloads.DownloadNotificationService;
import com.brirotix.music.player.MusicPlayerService_;
import com.brirotix.sync.ActionService;
import com.brirotix.uploads.UploadNotificationService;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

import unnamed.ActionRequest;
import unnamed.AppInitializer;
import unnamed.AppLog;
import unnamed.BackgroundHandler;
import unnamed.CameraShortcutManager;
import unnamed.CommonProperties;
import unnamed.ConsoleLogSink;
import unnamed.CrashReporter;
import unnamed.AppLocaleFormats;
import unnamed.DecoderClient;
import unnamed.DefaultCrashHandler;
import unnamed.DelayedExceptionHandler;
import unnamed.DisposableBag;
import unnamed.EntriesConsumer;
import unnamed.EventListener;
import unnamed.FileLogTarget;
import unnamed.IgnoredExceptionHandler;
import unnamed.InstallTracker;
import unnamed.IoScheduler;
import unnamed.ListenerRegistry;
import unnamed.LogExceptionHandler;
import unnamed.LoopWatchdog;
import unnamed.MainThreadScheduler;
import unnamed.MemoryDumpHandler;
import unnamed.MusicManager;
import unnamed.PropertyMap;
import unnamed.RuntimeConfig;
import unnamed.SecurityCodeManager;
import unnamed.SelectionRepository;
import unnamed.SerializerRegistry;
import unnamed.ServiceLocator;
import unnamed.ServiceManager;
import unnamed.StartupTaskRunner;
import unnamed.SyncManager;
import androidx.collection.LruCache;
import androidx.core.graphics.TypefaceCompat;
import unnamed.TypefaceLoader;
import unnamed.UiActions;
import unnamed.UncaughtExceptionChain;
import unnamed.AccountManager;
import unnamed.Utilities;
import unnamed.ValueWriters;
import unnamed.JsonUtil;

public final class BriroTixApplication extends App implements EventListener {
    /**
     * Set by the constructor, so it refers to the object the platform created before any of its
     * lifecycle callbacks run.
     */
    public static BriroTixApplication instance;

    /**
     * Holds the cloud availability subscription made in onAppStart; onAppStop disposes it.
     */
    public final DisposableBag disposables = new DisposableBag();

    /**
     * Created in initLogging only in the main process, where installCrashHandlers then hands it to
     * the logging exception handler.
     */
    public FileLogTarget logger;
    /**
     * Becomes true on the first onAppStart and stays true, which lets later starts tell they are
     * not the first.
     */
    public boolean started;
    /**
     * Last locale applied by refreshLocale; null until its first call, which is how that call
     * skips the database and typeface steps.
     */
    public Locale locale;
    /**
     * Whether the music session had a current track at the last updateMusicService check; it
     * starts false, so a track found on the first check launches the player service.
     */
    public boolean musicActive = false;
    public MusicManager musicSession;

    public BriroTixApplication() {
        instance = this;
    }

    /**
     * Maps a trim level constant to a readable label for logging; an unlisted value falls back to
     * its number, so level 42 gives "42".
     */
    public static String describeTrimLevel(int level) {
        switch (level) {
            case TRIM_MEMORY_RUNNING_MODERATE:
                return "running moderate";
            case TRIM_MEMORY_RUNNING_LOW:
                return "running low";
            case TRIM_MEMORY_RUNNING_CRITICAL:
                return "running critical";
            case TRIM_MEMORY_UI_HIDDEN:
                return "ui hidden";
            case TRIM_MEMORY_BACKGROUND:
                return "background";
            case TRIM_MEMORY_MODERATE:
                return "moderate";
            case TRIM_MEMORY_COMPLETE:
                return "complete";
            default:
                return String.valueOf(level);
        }
    }

    public static BriroTixApplication getInstance() {
        return instance;
    }

    /**
     * Runs on the background handler for each onAppStart. aFirstCreate is true only for the first
     * start of this object, and only then are the startup tasks run and the runtime config
     * refreshed; the other steps repeat on every start.
     */
    private void handleForeground(boolean aFirstCreate, InstallTracker aTracker) {
        CommonProperties.fetchLocation(this);
        UiActions.clickSettings();
        getAppComponent().getSettings().start();
        getAppComponent().getSettings().flush();
        getAppComponent().getSettings().trackEvent("GalleryAppForeground");
        try {
            // Tells the action service the app came to the foreground; a refusal to start the
            // service is swallowed so the steps below still run.
            startService(new Intent(this, ActionService.class)
                .setAction("ACTION_ON_FOREGROUND"));
        } catch (Exception ignored) {
            // starting the service may fail, e.g. with IllegalStateException (service not allowed to start)
        }
        if (aFirstCreate) {
            StartupTaskRunner.start(this);
            RuntimeConfig.get().refresh();
        }
        // record the first launch time if it is not set yet
        if (aTracker.getFirstLaunchTime() == Long.MIN_VALUE) {
            // Long.MIN_VALUE is the tracker's unset marker, so once a time is written every later
            // start leaves it as it is.
            aTracker.setFirstLaunchTime(System.currentTimeMillis());
        }
        CameraShortcutManager.getSharedInstance().syncShortcutState();
    }

    /**
     * Receives each value from the cloud availability stream. A value of 0 with a logged-in
     * account makes the account manager switch accounts; any other value, or no login, does
     * nothing.
     */
    private void handleSyncState(Integer aSyncState) throws Exception {
        if (aSyncState == 0) {
            AccountManager session = AccountManager.getInstance(this);
            if (session.isLoggedIn()) {
                session.switchAccount();
            }
        }
    }

    @Override
    public void onStateChanged(ListenerRegistry aListened) {
        MusicManager session = musicSession;
        if (aListened == session) {
            updateMusicService(session);
        }
    }

    @Override
    public void trimMemory(int level) {
        super.trimMemory(level);
        UiActions.clickInstallUpdate();
    }

    /**
     * Compares the configured locale with the one last applied. On a change it resets the resource
     * locale and optional services. Database and typeface locales are redone only when a previous
     * locale existed, so the first call (locale still null) runs just the first two steps before
     * storing the new locale.
     */
    public final void refreshLocale() {
        Locale l = AppLocaleFormats.getLocale(this);
        if (!l.equals(locale)) {
            AppLog.info("BriroTixApplication", "locale changed from %s to %s", locale, l);
            applyResourcesLocale();
            initOptionalServices();
            if (locale != null) {
                applyDatabaseLocale();
                clearTypefaceCache();
            }
            locale = l;
        }
    }

    /**
     * Uses reflection to empty every static typeface LruCache held by TypefaceCompat. A failure on one
     * field is logged and the remaining fields are still processed.
     */
    public final void clearTypefaceCache() {
        // Clears the TypefaceLoader cache before the reflective pass over TypefaceCompat.
        TypefaceLoader.clearCache();
        for (Field field : TypefaceCompat.class.getDeclaredFields()) {
            // Matches only static fields whose declared type is exactly LruCache; field.get(null)
            // below works only because the field is static.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == LruCache.class) {
                try {
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    LruCache<?, ?> v = (LruCache<?, ?>) field.get(null);
                    if (v != null) {
                        v.evictAll();
                    }
                } catch (Exception e) {
                    AppLog.warn("BriroTixApplication", "clearTypefaceCache()", e);
                }
            }
        }
    }

    public FileLogTarget getLogger() {
        return logger;
    }

    /**
     * Posted to the background handler from onCreate: a focus change is dispatched on a view that
     * is never attached, then the camera shortcut is refreshed.
     */
    public final void primeWindow() {
        // throwaway view, used only to dispatch a window focus change
        EditText dummyText = new EditText(getApplicationContext());
        dummyText.dispatchWindowFocusChanged(true);
        CameraShortcutManager.getSharedInstance().refreshShortcut();
    }

    /**
     * Runs on the main thread scheduler three seconds after onCreate in the main process. Only
     * primary builds register this object with the music session, and the direct
     * updateMusicService call applies the current track state without waiting for a change event.
     */
    public final void startDelayedServices() {
        SelectionRepository.init(this);
        ServiceManager.getInstance(this);
        if (isPrimaryBuild()) {
            musicSession = MusicManager.getInstance(this);
            musicSession.add(this);
            updateMusicService(musicSession);
        }
        // The upload and download notification services start only when cloud availability is 1,
        // and any failure to start them is swallowed.
        if (ServiceLocator.from(this).getCloudAvailabilityChecker().getAvailability() == 1) {
            try {
                UploadNotificationService.start(this);
                DownloadNotificationService.start(this);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Pseudo runs force the en-XA pseudo-locale on resources; otherwise the app locale from
     * AppLocaleFormats is used.
     */
    public final void applyResourcesLocale() {
        Resources resources = getApplicationContext().getResources();

        if (RuntimeConfig.get().isPseudo()) {
            Utilities.setLocale(resources, new Locale("en", "XA"));
        } else {
            Utilities.setLocale(resources, AppLocaleFormats.getLocale(this));
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // Runs before onCreate, so logging, and the logger used by the crash handlers, exists
        // before anything else is initialised; debug builds also switch on the JSON utility
        // option.
        super.attachBaseContext(base);
        initLogging();
        if (App.buildConfig.isDebug()) {
            JsonUtil.configure(true);
        }
    }

    @Override
    public void onAppStart() {
        super.onAppStart();
        // isFirstCreate is read before started is set, so it is true only on the first call for
        // this object; the install tracker is fetched here and captured by the posted task.
        boolean isFirstCreate = !started;
        started = true;
        InstallTracker installTracker = InstallTracker.getInstance(this);
        BackgroundHandler.getInstance().post(() -> handleForeground(isFirstCreate, installTracker));

        // Availability values are observed on the IO scheduler, and the subscription goes into
        // disposables so onAppStop can cancel it.
        disposables.add(ServiceLocator.from(this).getCloudAvailabilityChecker().observeAvailability()
            .subscribeOn(IoScheduler.io())
            .subscribe(this::handleSyncState));

        ServiceLocator.from(this).getSettings().start();
    }

    public final void updateMusicService(MusicManager aSession) {
        // Acts only on transitions. Going from inactive to active launches the player service,
        // going from active to inactive only records the new state, and repeated calls with the
        // same state do nothing.
        boolean active = aSession.getCurrentTrack() != null;
        if (musicActive != active) {
            musicActive = active;
            if (musicActive) {
                MusicPlayerService_.createServiceBuilder(this).launch();
            }
        }
    }

    @Override
    public void onAppStop() {
        // Ends the settings session, sends the top bar request stamped with the tracker time,
        // closes any current decoder, clears the security code, empties the active syncer's memory
        // cache and disposes the subscriptions made at start.
        super.onAppStop();
        getAppComponent().getSettings().endSession();
        ((ActionRequest) UiActions.getTopBar().createRequest(getTrackerTime())).send();
        DecoderClient tt = DecoderClient.getCurrent();
        if (tt != null) {
            tt.close();
        }
        getAppComponent().getSyncManager().getService(SecurityCodeManager.class).clearCode();
        getAppComponent().getSyncManager().getActiveSyncer().getMemoryCache().cache.evictAll();
        disposables.dispose();
    }

    public final void applyDatabaseLocale() {
        // Sets the readable database first and then every database the sync manager lists, so each
        // uses the current app locale for collation.
        Locale locale = AppLocaleFormats.getLocale(this);
        SyncManager syncManager = getAppComponent().getSyncManager();
        syncManager.getReadableDatabase().setLocale(locale);
        for (SQLiteDatabase db : syncManager.getAllDatabases()) {
            db.setLocale(locale);
        }
    }

    public final void installCrashHandlers() {
        // In the main process the default handler becomes a chain that begins with the file-log
        // handler and ends with the previously installed handler. The crash reporter and memory
        // dump handlers are present only in beta builds and are null otherwise. Other processes
        // instead load the native sighandler library, and a missing library is only logged.
        if (isMainProcess()) {
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            boolean isBeta = App.isBetaBuild();
            Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionChain(
                new LogExceptionHandler(logger),
                isBeta ? new CrashReporter(this) : null,
                isBeta ? new MemoryDumpHandler() : null,
                new IgnoredExceptionHandler(),
                new DelayedExceptionHandler(),
                new DefaultCrashHandler(),
                UncaughtExceptionChain.wrap(handler)));
        } else {
            try {
                System.loadLibrary("sighandler");
            } catch (UnsatisfiedLinkError e) {
                AppLog.warn("BriroTixApplication", "unable to load sighandler library", e);
            }
        }
    }

    public final void initLogging() {
        // Main-process log events go to a file target under files/logs, written on the IO
        // scheduler. Debug builds also echo events to the console and register serializers for
        // ContentValues, JSON elements and PropertyMap values.
        if (isMainProcess()) {
            AppLog.events()
                .observeOn(IoScheduler.io())
                .subscribe(logger = new FileLogTarget(new File(getFilesDir(), "logs")));
        }
        if (App.buildConfig.isDebug()) {
            AppLog.events()
                .observeOn(IoScheduler.io())
                .subscribe(new ConsoleLogSink());
        }
        if (App.buildConfig.isDebug()) {
            SerializerRegistry.register(ContentValues.class, ValueWriters.forContentValues());
            SerializerRegistry.register(JsonElement.class, ValueWriters.forJson());
            SerializerRegistry.register(PropertyMap.class, new EntriesConsumer());
        }
    }

    public final void initOptionalServices() {
        // Only the alternate build refreshes the common-properties session; other builds do
        // nothing here.
        if (isAltBuild()) {
            CommonProperties.refreshSession(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration aNewConfig) {
        super.onConfigurationChanged(aNewConfig);
        // Locale handling happens only in the main process; a locale change in the new
        // configuration is picked up through refreshLocale.
        if (!isMainProcess()) {
            return;
        }
        refreshLocale();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(getApplicationContext());
        // Crash handlers are installed before the process check, so secondary processes also get
        // the native handler. Everything after the check runs only in the main process, and the
        // device state receiver delivers on the background handler.
        installCrashHandlers();
        AppLog.info("BriroTixApplication", "application created: %s %s %s (%d): %s", "brirotix", "release", "1.15.0.3316", 331610, getCurrentProcessName());
        if (!isMainProcess()) {
            return;
        }
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
        CommonProperties.reportProperties(this);
        registerReceiver(
            new DeviceStateLogger(), DeviceStateLogger.createFilter(), null,
            BackgroundHandler.getInstance());
        if (App.buildConfig.isDebug()) {
            LoopWatchdog.start(BackgroundHandler.getInstance());
        }
        refreshLocale();
        // The channel that every notification of the app is posted to (Android 8.0 and later show
        // a notification only on a channel that exists).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                "com.brirotix.CHANNEL_DEFAULT", getString(R.string.default_notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Deferred by 3,000 ms on the main thread scheduler, so the selection, music and
        // notification services start after the launch work above.
        MainThreadScheduler.getInstance().postDelayed(this::startDelayedServices, 3_000L);
        BackgroundHandler.getInstance().post(this::primeWindow);

        // The messaging token request is asynchronous; its result, or the exception on failure, is
        // only logged at debug level.
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(task -> AppLog.debug("BriroTixApplication", "FCM token: %s", task.isSuccessful() ? task.getResult() : task.getException()));
    }

    @Override
    public void onTrimMemory(int level) {
        // Every level is logged in any process, but the cache work below runs only in the main
        // process.
        super.onTrimMemory(level);
        AppLog.info("BriroTixApplication", "onTrimMemory(%s)", describeTrimLevel(level));
        if (!isMainProcess()) {
            return;
        }
        // Moderate and running-level trims clear the active syncer's memory cache only while the
        // app is in the background; a complete trim clears it regardless, below.
        if ((level == TRIM_MEMORY_MODERATE
            || level == TRIM_MEMORY_RUNNING_MODERATE
            || level == TRIM_MEMORY_RUNNING_LOW
            || level == TRIM_MEMORY_RUNNING_CRITICAL)
            && !isInForeground()) {
            // clear cache from trim memory
            getAppComponent().getSyncManager().getActiveSyncer().getMemoryCache().cache.evictAll();
        }
        if (level == TRIM_MEMORY_COMPLETE) {
            getAppComponent().getSyncManager().getActiveSyncer().getMemoryCache().cache.evictAll();
        }
    }
}
