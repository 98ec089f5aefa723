/*
 * Routes sync requests, tasks and database lookups to one AppComponent per local app user, chosen
 * by the id in activeUserId. The constructor opens the app database helper, then loadUsers picks
 * or creates the active user before receivers are registered, file storage is initialized and that
 * user's syncer is started. Most public methods go through getActiveSyncer(), so they rely on
 * loadUsers having filled userSyncers for activeUserId. The three backoff objects are shared by
 * every AppComponent created here, and Long.MIN_VALUE stands for a user with no cloud id.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.PowerManager;

import com.brirotix.BriroTixApplication;
import com.brirotix.app.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiPredicate;

public class SyncManager {

    public static final long initialDelayMillis = TimeUnit.SECONDS.toMillis(2);
    /**
     * In debug builds the cap is 1 minute, otherwise 30 minutes; it is used as the last argument
     * of mediumBackoff.
     */
    public static final long maxDelayMillis = App.buildConfig.isDebug() ? TimeUnit.MINUTES.toMillis(1) : TimeUnit.MINUTES.toMillis(30);

    /**
     * Keyed by the app_users row id, not the cloud id. Entries are added in loadUsers and
     * switchUser and none are removed here, so syncers of users switched away from stay in the
     * map.
     */
    public final Map<Long, AppComponent> userSyncers = new ConcurrentHashMap<>();
    /**
     * Starts at 0; loadUsers sets it before any getActiveSyncer() call in the constructor.
     */
    public final AtomicLong activeUserId = new AtomicLong();
    public final ExponentialBackoff shortBackoff = new ExponentialBackoff(TimeUnit.MILLISECONDS.toMillis(300), 1.8, TimeUnit.SECONDS.toMillis(30));
    public final ExponentialBackoff mediumBackoff = new ExponentialBackoff(initialDelayMillis, 2.2, maxDelayMillis);
    public final ExponentialBackoff longBackoff = new ExponentialBackoff(initialDelayMillis, 2.2, TimeUnit.MINUTES.toMillis(15));

    /**
     * Threads are created on demand and named sync-thread-1, sync-thread-2 and so on from the
     * shared counter.
     */
    public final ExecutorService syncExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        public final AtomicInteger threadCounter = new AtomicInteger();
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "sync-thread-" + threadCounter.incrementAndGet());
        }
    });

    public final Context context;
    public final SQLiteOpenHelper dbHelper;
    public final FileStorage fileStorage;
    /**
     * Created lazily by getMemoryDatabase under the instance lock.
     */
    public SQLiteDatabase memoryDatabase;

    public SyncManager(Context appContext) {
        this.context = appContext;
        dbHelper = new AppDatabaseHelper(appContext);
        fileStorage = new FileStorage(appContext);
        // Must run before startSync, which dereferences the active syncer that loadUsers
        // registers.
        loadUsers();
        registerReceivers();
        fileStorage.initialize();
        startSync();
    }

    private void clearUserDataLater(long appUserId){
        // Runs from the BackgroundHandler post in loadUsers, so file and database deletion happens
        // outside the constructor's call.
        clearUserData(appUserId);
    }

    private void runRequest(PaintFactory request) {
        try {
            // Any Throwable goes to the current thread's uncaught exception handler instead of
            // propagating, so the Future from submitRequest does not carry it.
            getActiveSyncer().submit(request);
        } catch (Throwable e) {
            Thread thread = Thread.currentThread();
            thread.getUncaughtExceptionHandler().uncaughtException(thread, e);
        }
    }

    public Future<PaintFactory> submitRequest(final PaintFactory request) {
        // The returned Future yields the same request object once runRequest finishes, whatever
        // SyncResult the syncer produced.
        return syncExecutor.submit(() -> runRequest(request), request);
    }

    public void onConnectivityChanged() {
        getActiveSyncer().reset();
    }

    public final void registerReceivers() {
        // register broadcast receivers
        BroadcastReceiver onNetChange = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Resets the active syncer for every action in the filter, but device properties
                // are only reported for a connectivity change.
                onConnectivityChanged();
                String action = intent.getAction();
                if (NullSafeStrings.areEqual(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // send device properties
                    CommonProperties.reportDeviceProperties(context);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The idle mode broadcast exists only from API 23, so it is added only there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            filter.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        }
        context.registerReceiver(onNetChange, filter);
    }

    public void submitTask(ItemType task) {
        getActiveSyncer().addTask(task);
    }

    public final void startSync() {
        getActiveSyncer().start();
    }

    /**
     * Create a database in-memory.
     */
    public final synchronized SQLiteDatabase getMemoryDatabase() {
        // SQLiteDatabase.create(null) makes a database with no file; UserDatabaseHelper.onCreate
        // gives it the per-user schema using Long.MIN_VALUE as the user id.
        if (memoryDatabase == null) {
            memoryDatabase = SQLiteDatabase.create(null);
            UserDatabaseHelper helper = new UserDatabaseHelper(context, Long.MIN_VALUE);
            helper.onCreate(memoryDatabase);
        }
        return memoryDatabase;
    }

    public final void clearUserData(long appUserId) {

        AppLog.info("SyncManager", "clear user data: %s", appUserId);

        // delete the database files.
        String name = UserDatabaseHelper.buildDatabaseFileName(appUserId);
        // A failed delete is only logged; the cache and files folders are still cleared.
        if (!context.deleteDatabase(name)) {
            AppLog.warn("SyncManager", "database was not deleted: %s", name);
        }

        // clear the cache
        File cacheDir = getUserCacheDir(appUserId);
        // For a missing folder, isDirectory is false, so the stats show files=1 with 0 bytes and
        // no warning is logged, because the later exists() check is false.
        FileStats stats = deleteFilesRecursively(cacheDir, new FileStats());
        AppLog.info("SyncManager", "cleared cache appUserId=%s stats=%s", appUserId, stats);

        // clear the files folder
        File filesDir = getUserFilesDir(appUserId);
        stats = deleteFilesRecursively(filesDir, new FileStats());
        AppLog.info("SyncManager", "cleared files appUserId=%s stats=%s", appUserId, stats);
    }

    public final long insertAppUser(boolean active, long cloudId) {

        long appUserId;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues row = new ContentValues();

        // if this user is active, deactivate all other users.
        if (active) {
            row.put("app_user_active", 0);
            db.update("app_users", row, null, null);
        }

        // Reuses the same ContentValues, overwriting the 0 written above with the real flag.
        row.put("app_user_active", active);
        // The column is left null for Long.MIN_VALUE; loadUsers reads a null back as
        // Long.MIN_VALUE.
        if (cloudId != Long.MIN_VALUE) {
            row.put("app_user_cloud_id", cloudId);
        }
        // The new row id becomes the local app user id that keys userSyncers and names the
        // user-<id> folders.
        appUserId = db.insertOrThrow("app_users", null, row);

        return appUserId;
    }

    public final FileStats deleteFilesRecursively(File file, FileStats stats) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // Children are deleted first, so the directory is empty by the time its own delete is
            // tried.
            for (File f : files) {
                deleteFilesRecursively(f, stats);
            }
            stats.folderCount++;
        } else {
            stats.fileCount++;
            stats.byteCount += file.length();
        }
        // A warning is logged only if the file still exists after a failed delete.
        if (!file.delete()) {
            if (file.exists()) {
                AppLog.warn("SyncManager", "unable to delete: %s",  file.getAbsolutePath());
            }
        }
        return stats;
    }

    /**
     * One instance is passed down the whole recursion, so the counts add up over every file and
     * folder visited.
     */
    public static class FileStats {
        public int fileCount;
        public int folderCount;
        public long byteCount;

        @Override
        public String toString() {
            return "{" +
                    "files=" + fileCount +
                    " folders=" + folderCount +
                    " byteCount=" + MediaFormatter.formatBytes(byteCount) +
                    '}';
        }
    }

    @Deprecated
    public static SyncManager getInstance(){
        return ServiceLocator.from(BriroTixApplication.getInstance()).getSyncManager();
    }

    public void execute(Runnable r) {
        syncExecutor.execute(r);
    }

    public AppComponent getActiveSyncer() {
        // Returns null if activeUserId has no entry in userSyncers.
        return userSyncers.get(activeUserId.get());
    }

    public long getActiveUserId() { return activeUserId.get(); }

    public List<SQLiteDatabase> getAllDatabases() {
        ArrayList<SQLiteDatabase> all = new ArrayList<>();
        // Includes syncers of users that were active earlier in this process, since entries are
        // never removed.
        for (AppComponent AppComponent : userSyncers.values()) {
            all.add(AppComponent.getDatabase());
        }
        return all;
    }

    public SQLiteDatabase getReadableDatabase() {
        return dbHelper.getReadableDatabase();
    }

    public Context getContext() { return context; }

    public SQLiteDatabase getActiveDatabase() {
        return getActiveSyncer().getDatabase();
    }

    public <T> T getService(Class<T> clazz) {
        return getActiveSyncer().getService(clazz);
    }

    public FileStorage getFileStorage() {
        return fileStorage;
    }

    public File getUserCacheDir(long appUserId) {
        File baseDir = getContext().getCacheDir();
        // For example, user 5 maps to user-5 under the cache directory; getUserFilesDir uses the
        // same name under the files directory.
        String name = "user-" + appUserId;
        return new File(baseDir, name);
    }

    public long getActiveCloudId(){
        return getActiveSyncer().getUserId();
    }

    public SQLiteDatabase getDatabase(long appUserId) {
        AppComponent AppComponent = userSyncers.get(appUserId);
        if (AppComponent != null) {
            return AppComponent.getDatabase();
        } else {
            // Ids with no syncer get the shared in-memory database instead of null.
            return getMemoryDatabase();
        }
    }

    public File getUserFilesDir(long appUserId) {
        File baseDir = getContext().getFilesDir();
        String name = "user-" + appUserId;
        return new File(baseDir, name);
    }

    public final void loadUsers() {

        boolean found = false;

        try (Cursor cursor = new QueryBuilder().queryDatabase(dbHelper.getReadableDatabase(), "app_users",
                new String[]{"app_user_id", "app_user_active", "app_user_cloud_id"})) {
            while (cursor.moveToNext()){
                // Columns are read by index in the order of the projection above.
                long appUserId = cursor.getLong(0);
                boolean active = cursor.getInt(1) != 0;
                long cloudId = cursor.isNull(2) ? Long.MIN_VALUE : cursor.getLong(2);

                // the first active user becomes our active user.
                // any other users we encounter will be deleted.
                if (active && !found){

                    AppComponent syncer;
                    syncer = new AppComponent(this, appUserId, cloudId, dbHelper, shortBackoff, mediumBackoff, longBackoff);
                    userSyncers.put(appUserId, syncer);
                    activeUserId.set(appUserId);
                    found = true;

                }
                // delete the data
                else {
                    BackgroundHandler.getInstance().post(() -> clearUserDataLater(appUserId));
                }
            }
        }

        // remove inactive users from the database
        QueryBuilder query = new QueryBuilder();
        // With no active row found, the query has no condition and deletes every row, before an
        // anonymous user is inserted below.
        if (found) {
            query.whereNotEquals("app_user_id", activeUserId.get());
        }
        query.deleteFromTable(dbHelper.getReadableDatabase(), "app_users");


        // create an anonymous user
        if (!found) {
            long appUserId = insertAppUser(true, Long.MIN_VALUE);
            AppComponent syncer = new AppComponent(this, appUserId, Long.MIN_VALUE, dbHelper, shortBackoff, mediumBackoff, longBackoff);
            userSyncers.put(appUserId, syncer);
            activeUserId.set(appUserId);
        }
    }

    public boolean isSyncEnabled() {
        // Requires both a cloud id for the active user and an online session.
        return getActiveCloudId() != Long.MIN_VALUE && ((SessionApi)ApiProvider.getApi()).isOnline();
    }

    public void switchUser(long newUserId){
        // newUserId is a cloud id; when the active syncer already belongs to it, only a reset
        // happens.
        if (getActiveSyncer().isUser(newUserId)) {
            onConnectivityChanged();
        } else {
            // The previous user's row stays in app_users as inactive, so the next loadUsers clears
            // that user's data and deletes the row.
            long appUserId = insertAppUser(true, newUserId);
            AppComponent syncer = new AppComponent(this, appUserId, newUserId, dbHelper, shortBackoff, mediumBackoff, longBackoff);
            userSyncers.put(appUserId, syncer);
            // Set before startSync, which starts whichever syncer activeUserId points to.
            activeUserId.set(appUserId);
            startSync();
            MediaStoreRefresher.requestRefresh(context);
            syncer.activate();
        }
    }

    public SyncResult submit(PaintFactory request) {
        return getActiveSyncer().submit(request);
    }

    /**
     * Runs the request for the active user when the returned Single is subscribed, on the thread it
     * is subscribed on, if the condition still holds for it then; otherwise the request is dropped
     * and the result is Ok.
     */
    public Single<SyncResult> enqueueRequestWithListener(final PaintFactory request,
                                                         final BiPredicate<PaintFactory, SyncContext> condition) {
        return Single.fromCallable(() -> {
            // The active syncer is looked up at subscription time, so a switchUser between the
            // call and subscription makes the request run for the new user.
            SyncContext context = getActiveSyncer().newContext();
            return condition.test(request, context) ? context.run(request) : SyncResult.Ok;
        });
    }

    public SyncResult submitWithListener(final PaintFactory request,
                                         final SyncListener listener) {
        return getActiveSyncer().submitWithListener(request, listener);
    }
}
