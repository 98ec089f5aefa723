package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One app user's syncer: the user's database and services, and the workers that run the task types
 * of {@link ItemTypeRegistry}. Each group of types has as many workers as its parallelism; a worker
 * takes the types that were added, in order, and runs a new task of each in its own SyncContext.
 * The result decides when the type runs again: Continue at once, Retry, NetworkError and
 * ServerError after the short, medium and long backoff, and a delay the task asked for after that
 * delay. PermissionError and IOError wait until the type is added again. Workers stop once another
 * user has become the active one.
 */
public final class AppComponent {

    /**
     * How long an idle worker waits before it looks again whether its user is still the active one.
     */
    public static final long IDLE_WAIT_MILLIS = TimeUnit.MINUTES.toMillis(1);

    public final SyncManager syncManager;
    public final long appUserId;
    /**
     * The user's cloud id; Long.MIN_VALUE for the anonymous user.
     */
    public final long userId;
    public final SQLiteOpenHelper appDatabaseHelper;
    public final UserDatabaseHelper databaseHelper;
    public final ExponentialBackoff shortBackoff;
    public final ExponentialBackoff mediumBackoff;
    public final ExponentialBackoff longBackoff;
    public final Lock lock = new ReentrantLock();
    public final Scheduler scheduler = IoScheduler.io();
    /**
     * The types waiting to run, in the order they were added.
     */
    public final Set<ItemType> pending = new LinkedHashSet<>();
    public final Set<ItemType> running = new HashSet<>();
    /**
     * When a type that waits for a retry may run again, in milliseconds of System.nanoTime.
     */
    public final Map<ItemType, Long> notBefore = new HashMap<>();
    public final Map<Class<?>, Object> services = new HashMap<>();
    public boolean started;
    public ActivityFeatures features;
    public ImageSampleDiskCache diskCache;
    public BitmapCache memoryCache;

    public AppComponent(SyncManager syncManager, long appUserId, long userId, SQLiteOpenHelper appDatabaseHelper,
                        ExponentialBackoff shortBackoff, ExponentialBackoff mediumBackoff, ExponentialBackoff longBackoff) {
        this.syncManager = syncManager;
        this.appUserId = appUserId;
        this.userId = userId;
        this.appDatabaseHelper = appDatabaseHelper;
        this.databaseHelper = new UserDatabaseHelper(syncManager.getContext(), appUserId);
        this.shortBackoff = shortBackoff;
        this.mediumBackoff = mediumBackoff;
        this.longBackoff = longBackoff;
    }

    public Context getContext() {
        return syncManager.getContext();
    }

    public SQLiteDatabase getDatabase() {
        return databaseHelper.getWritableDatabase();
    }

    public File getCacheDir() {
        return syncManager.getUserCacheDir(appUserId);
    }

    public long getUserId() {
        return userId;
    }

    public boolean isUser(long cloudId) {
        return userId == cloudId;
    }

    public synchronized ActivityFeatures getFeatures() {
        if (features == null) {
            features = new ActivityFeatures(getContext());
        }
        return features;
    }

    /**
     * The user's disk cache of image samples, kept beside the user's database.
     */
    public synchronized ImageSampleDiskCache getDiskCache() {
        if (diskCache == null) {
            diskCache = new ImageSampleDiskCache(this);
        }
        return diskCache;
    }

    /**
     * The user's decoded images kept in memory.
     */
    public synchronized BitmapCache getMemoryCache() {
        if (memoryCache == null) {
            memoryCache = new BitmapCache();
        }
        return memoryCache;
    }

    /**
     * The user's one instance of the class, made on first use by the class's static FACTORY when it
     * takes this component, else by its no-argument constructor.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                service = createService(clazz);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }

    private Object createService(Class<?> clazz) throws ReflectiveOperationException {
        try {
            Field field = clazz.getField("FACTORY");
            Object factory = field.get(null);
            // The factory's create is called through its interface, which is public where the
            // factory's own class (often a lambda) may not be.
            for (Class<?> type : factory.getClass().getInterfaces()) {
                for (Method method : type.getMethods()) {
                    Class<?>[] params = method.getParameterTypes();
                    if (method.getName().equals("create") && params.length == 1 && params[0].isInstance(this)) {
                        return method.invoke(factory, this);
                    }
                }
            }
        } catch (NoSuchFieldException e) {
            // no factory: the class makes itself
        }
        return clazz.getConstructor().newInstance();
    }

    public SyncContext newContext() {
        return new SyncContext(syncManager, getDatabase(), (RemoteApi) ApiProvider.getApi(), scheduler, lock);
    }

    /**
     * Runs the migration in a transaction now and gives back its result.
     */
    public <T> T runInTransaction(SqlMigration<T> migration) {
        return newContext().runTask(migration);
    }

    /**
     * Runs the migration in a transaction now, on the caller's sync thread: what it keeps (the
     * security answer) is read back at once by the sync that follows (SecurityQuestionSyncTask).
     */
    public void enqueue(final SqlMigration<?> migration) {
        runInTransaction(migration);
    }

    /**
     * Runs the request now, on the calling thread.
     */
    public SyncResult submit(PaintFactory request) {
        return newContext().run(request);
    }

    public SyncResult submitWithListener(PaintFactory request, SyncListener listener) {
        SyncResult result = submit(request);
        listener.onSyncResult(request, result);
        return result;
    }

    /**
     * A task of the type runs as soon as a worker of its group is free, even when the type was
     * waiting for a retry.
     */
    public synchronized void addTask(ItemType type) {
        pending.add(type);
        notBefore.remove(type);
        notifyAll();
    }

    /**
     * The network came back: the backoffs start over and the types waiting for a retry run now.
     */
    public synchronized void reset() {
        shortBackoff.reset();
        mediumBackoff.reset();
        longBackoff.reset();
        notBefore.clear();
        notifyAll();
    }

    /**
     * Starts the workers once, and queues every type so that what the last run left behind goes on.
     */
    public synchronized void start() {
        if (!started) {
            started = true;
            for (final IntPair group : ItemTypeRegistry.allIds) {
                for (int i = 0; i < group.second; i++) {
                    syncManager.execute(() -> runGroup(group));
                }
            }
        }
        pending.addAll(Arrays.asList(ItemTypeRegistry.allTypes));
        notifyAll();
    }

    /**
     * Wakes the idle workers of the other users, so that they see this user is now the active one
     * and end.
     */
    public void activate() {
        for (AppComponent other : syncManager.userSyncers.values()) {
            if (other != this) {
                synchronized (other) {
                    other.notifyAll();
                }
            }
        }
    }

    private static long now() {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
    }

    private boolean isActive() {
        return syncManager.getActiveSyncer() == this;
    }

    private void runGroup(IntPair group) {
        SyncContext context = newContext();
        try {
            ItemType type;
            while ((type = takeNext(group)) != null) {
                runType(context, type);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The next type of the group that is due and not running, or null once the user is no longer
     * the active one.
     */
    private synchronized ItemType takeNext(IntPair group) throws InterruptedException {
        while (isActive()) {
            long now = now();
            long waitMillis = IDLE_WAIT_MILLIS;
            for (Iterator<ItemType> it = pending.iterator(); it.hasNext(); ) {
                ItemType type = it.next();
                if (type.group != group || running.contains(type)) {
                    continue;
                }
                Long due = notBefore.get(type);
                if (due == null || due <= now) {
                    it.remove();
                    notBefore.remove(type);
                    running.add(type);
                    return type;
                }
                waitMillis = Math.min(waitMillis, due - now);
            }
            wait(waitMillis);
        }
        return null;
    }

    private void runType(SyncContext context, ItemType type) {
        SyncResult result;
        try {
            result = context.run(type.generator.get());
        } catch (RuntimeException e) {
            AppLog.error("AppComponent", "task failed: %s", e, type);
            result = SyncResult.Retry;
        } finally {
            synchronized (this) {
                running.remove(type);
            }
        }
        long delayMillis = context.retryDelayMillis;
        switch (result) {
            case Ok:
                shortBackoff.reset();
                mediumBackoff.reset();
                longBackoff.reset();
                break;
            case Continue:
                delayMillis = 0;
                break;
            case Retry:
                shortBackoff.recordFailure();
                delayMillis = shortBackoff.getDelayMillis();
                break;
            case NetworkError:
                mediumBackoff.recordFailure();
                delayMillis = mediumBackoff.getDelayMillis();
                break;
            case ServerError:
                longBackoff.recordFailure();
                delayMillis = longBackoff.getDelayMillis();
                break;
            default:
                break;
        }
        if (delayMillis != Long.MIN_VALUE) {
            retryAfter(type, delayMillis);
        }
    }

    private synchronized void retryAfter(ItemType type, long delayMillis) {
        long due = now() + delayMillis;
        Long earlier = notBefore.get(type);
        if (pending.contains(type) && earlier == null) {
            // added again while it ran: it runs at once
            return;
        }
        pending.add(type);
        notBefore.put(type, earlier != null ? Math.min(earlier, due) : due);
        notifyAll();
    }
}
