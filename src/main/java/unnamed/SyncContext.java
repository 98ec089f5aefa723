package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * What a sync task runs with: the user's database, the server api, the scheduler its requests
 * subscribe on and the lock that keeps one task at a time on the user's remote state. Database
 * work runs in transactions whose changes are announced after the commit; work that a task
 * enqueues runs in one transaction once the task has returned.
 */
public final class SyncContext {

    public final SyncManager syncManager;
    public final SQLiteDatabase database;
    public final RemoteApi api;
    public final Scheduler scheduler;
    public final Lock lock;
    public final List<DatabaseAction> pending = new ArrayList<>();
    public int depth;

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
        SyncCallback callback = new SyncCallback();
        T result;
        database.beginTransaction();
        try {
            result = migration.execute(database, callback);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Only a committed transaction gets here, so nothing is announced for a rolled back one.
        callback.dispatch(getContext().getContentResolver(), syncManager);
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

    public void enqueue(DatabaseAction action) {
        pending.add(action);
    }

    /**
     * Runs the task, then the database work it enqueued, all of it in one transaction. A task run
     * from inside another one leaves its work to the outer run. The enqueued work is dropped when
     * the task throws.
     */
    public SyncResult run(PaintFactory task) {
        boolean outermost = depth++ == 0;
        SyncResult result;
        try {
            result = task.createPaint(this);
        } catch (RuntimeException e) {
            if (outermost) {
                pending.clear();
            }
            throw e;
        } finally {
            depth--;
        }
        if (outermost && !pending.isEmpty()) {
            final List<DatabaseAction> actions = new ArrayList<>(pending);
            pending.clear();
            runInTransaction((db, callback) -> {
                for (DatabaseAction action : actions) {
                    action.execute(db, callback);
                }
            });
        }
        return result;
    }
}
