package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * What a sync task runs with: the user's database, the server api, the scheduler its requests
 * subscribe on and the lock that keeps one task at a time on the user's remote state. Database
 * work runs in transactions whose changes are announced after the commit; work that a task
 * enqueues runs at once, so that a task's next look-up sees it.
 */
public final class SyncContext {

    public final SyncManager syncManager;
    public final SQLiteDatabase database;
    public final RemoteApi api;
    public final Scheduler scheduler;
    public final Lock lock;
    public final List<Runnable> afterRun = new ArrayList<>();
    public int depth;
    /**
     * How long the syncer should wait before running the task again; Long.MIN_VALUE when the task
     * asked for no retry.
     */
    public long retryDelayMillis = Long.MIN_VALUE;

    public SyncContext(SyncManager syncManager, SQLiteDatabase database, RemoteApi api, Scheduler scheduler, Lock lock) {
        this.syncManager = syncManager;
        this.database = database;
        this.api = api;
        this.scheduler = scheduler;
        this.lock = lock;
    }

    public Context getContext() {
        return syncManager.getContext();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public RemoteApi getApi() {
        return api;
    }

    /**
     * The api's base URL from the client's endpoint setting, for a task to add its path to.
     */
    public TokenHolder.UrlBuilder newUrlBuilder() {
        ServerEndpoint endpoint = ((ApiClient) ApiProvider.getApi()).getEndpoint();
        return endpoint.getBaseUrl().newBuilder();
    }

    /**
     * A request to the path under the api's base URL, e.g. "/mediaitems/segmentedupload".
     */
    public HttpRequest.Builder newRequest(String path) {
        TokenHolder.UrlBuilder url = newUrlBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                url.addPathSegment(segment);
            }
        }
        return new HttpRequest.Builder().url(url.build());
    }

    /**
     * Sends the request through the client that adds the user's session headers.
     */
    public HttpResponse execute(HttpRequest request) throws IOException {
        return ((SessionApiClient) ApiProvider.getApi()).getHttpClient2().execute(request);
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public Lock getLock() {
        return lock;
    }

    /**
     * A new in-app notification; the task shows it when it is built.
     */
    public NotificationBuilder getNotifications() {
        return new NotificationBuilder();
    }

    public <T> T getService(Class<T> clazz) {
        return syncManager.getService(clazz);
    }

    public long getActiveCloudId() {
        return syncManager.getActiveCloudId();
    }

    /**
     * The anonymous user has no cloud id.
     */
    public boolean isLoggedIn() {
        return getActiveCloudId() != Long.MIN_VALUE;
    }

    public boolean isOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }

    /**
     * Whether an upload may go on now: the task still runs for this user, the user has not paused
     * uploads, the user is signed in, and the network is one the upload preferences allow (Wi-Fi
     * or Ethernet when uploads are Wi-Fi only, no roaming unless allowed). A pause for the account
     * or the network is recorded in UploadProgress, which the upload notification shows.
     */
    public boolean isAllowed() {
        SyncPreparer prefs = SyncPreparer.from(getContext());
        boolean account = isLoggedIn();
        boolean network = isUploadNetwork(prefs);
        UploadProgress progress = getService(UploadProgress.class);
        progress.setPausedForAccount(!account);
        progress.setPausedForNetwork(account && !network);
        return isRunning() && !prefs.isPaused() && account && network;
    }

    public boolean isUploadNetwork(SyncPreparer prefs) {
        ConnectivityManager connectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        if (network == null || !network.isConnected()) {
            return false;
        }
        if (prefs.isWifiOnly() && network.getType() != ConnectivityManager.TYPE_WIFI
                && network.getType() != ConnectivityManager.TYPE_ETHERNET) {
            return false;
        }
        return prefs.isUploadWhileRoaming() || !network.isRoaming();
    }

    /**
     * Sends the segments of this user's segmented uploads.
     */
    public UploadClient getUploadClient() {
        return new UploadClient(this);
    }

    /**
     * Asks for the task to run again after the delay; when asked more than once, the shortest delay
     * counts.
     */
    public void retryAfter(long delayMillis) {
        if (retryDelayMillis == Long.MIN_VALUE || delayMillis < retryDelayMillis) {
            retryDelayMillis = delayMillis;
        }
    }

    /**
     * Runs the action once the task and the database work it enqueued are done.
     */
    public void runAfter(Runnable action) {
        afterRun.add(action);
    }

    /**
     * A task stops early once its thread is interrupted or another user has become the active one.
     */
    public boolean isRunning() {
        return !Thread.currentThread().isInterrupted() && syncManager.getActiveDatabase() == database;
    }

    public void runInTransaction(DatabaseAction action) {
        runTask((db, callback) -> {
            action.execute(db, callback);
            return null;
        });
    }

    /**
     * Runs the migration in a transaction and gives back its result once the changes it recorded
     * are announced.
     */
    public <T> T runTask(SqlMigration<T> migration) {
        SyncCallback callback = new SyncCallback(syncManager);
        T result;
        database.beginTransaction();
        try {
            result = migration.execute(database, callback);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Only a committed transaction gets here, so nothing is announced for a rolled back one.
        callback.dispatch(getContext().getContentResolver());
        return result;
    }

    /**
     * Runs the action in a transaction and hands it back, so that the caller can read what it
     * found.
     */
    public <A extends DatabaseAction> A apply(A action) {
        runInTransaction(action);
        return action;
    }

    /**
     * Submits the tasks of the type at once, for a change that was made outside a transaction.
     */
    public void notifyTypeChanged(ItemType type) {
        syncManager.submitTask(type);
    }

    /**
     * Runs the database work in its own transaction now: a task that loops until its look-up finds
     * no row relies on the row being changed before the next look-up.
     */
    public void enqueue(DatabaseAction action) {
        runInTransaction(action);
    }

    /**
     * Runs the task, then the actions it asked to run after it. A task run from inside another one
     * leaves them to the outer run; they are dropped when the task throws.
     */
    public SyncResult run(PaintFactory task) {
        boolean outermost = depth++ == 0;
        if (outermost) {
            // Each run asks for its own retry.
            retryDelayMillis = Long.MIN_VALUE;
        }
        SyncResult result;
        try {
            result = task.createPaint(this);
        } catch (RuntimeException e) {
            if (outermost) {
                afterRun.clear();
            }
            throw e;
        } finally {
            depth--;
        }
        if (outermost && !afterRun.isEmpty()) {
            List<Runnable> actions = new ArrayList<>(afterRun);
            afterRun.clear();
            for (Runnable action : actions) {
                action.run();
            }
        }
        return result;
    }
}
