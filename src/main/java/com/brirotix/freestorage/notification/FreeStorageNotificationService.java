/*
 * Tracks how many of a given set of media ids are done and shows that fraction in a progress
 * notification. A start intent with the show-progress action and a non-empty id array arms a media
 * content observer and queues a first update. Observer callbacks and every still-active update
 * feed one coalescing scheduler, which runs updateProgress on the background handler about 300 ms
 * later. The service dismisses the notification and stops itself once all ids are done or sync is
 * off, and the destroyed flag turns any queued update into a no-op.
 */
package com.brirotix.freestorage.notification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.IBinder;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.BackgroundHandler;
import unnamed.SqlExpression;
import unnamed.DownloadNotifier;
import unnamed.MediaColumns;
import unnamed.CollectionSortColumns;
import unnamed.NullSafe;
import unnamed.ServiceLocator;
import unnamed.StorageNotifications;
import unnamed.UserState;

/**
 * Shows progress for a fixed set of media ids. It refreshes on media table changes and stops once
 * all are done or sync is off.
 */
public class FreeStorageNotificationService extends Service {

    public DownloadNotifier         notifier;
    /**
     * Set once the first valid start is accepted; later start intents then return early, so the id
     * set never changes while running.
     */
    public AtomicBoolean            started        = new AtomicBoolean(false);
    public AtomicBoolean            destroyed      = new AtomicBoolean(false);
    /**
     * True while a delayed update is queued; scheduleUpdate and the posted task share it.
     */
    public AtomicBoolean            updatePending  = new AtomicBoolean(false);
    public ContentObserver          contentObserver;
	public long[]                   mediaIds;

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notifier = new DownloadNotifier(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed.set(true);
        unregisterObserver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /*
    * Start service and run updates on progress
    * */
	public static void startProgress(Context context, long... mediaIds) {
		Intent service = new Intent(context, FreeStorageNotificationService.class);
		service.setAction("com.brirotix.freestorage.notification.ACTION_SHOW_PROGRESS");
		service.putExtra("com.brirotix.freestorage.notification.MEDIA_ITEMS_IDS_EXTRA", mediaIds);
		context.startService(service);
	}

	public final void handleIntent(Intent intent) {

		// The extras check comes before the started check, so an intent without extras stops the
		// service even while it is tracking.
		if(intent == null || intent.getExtras() == null) {
			stopSelf();
			return;
		}

		if(started.get() || !NullSafe.equalsSafe(intent.getAction(), "com.brirotix.freestorage.notification.ACTION_SHOW_PROGRESS"))
			return;

    	this.mediaIds = intent.getExtras().getLongArray("com.brirotix.freestorage.notification.MEDIA_ITEMS_IDS_EXTRA");

		if (mediaIds == null || mediaIds.length == 0) {
			stopSelf();
			return;
		}

		// The observer is registered before the first update is queued, so a change seen in
		// between folds into that same update.
		started.set(true);
		registerObserver();
        scheduleUpdate();
	}

	public final long countPendingMedia(SQLiteDatabase db, long... ids)
    {
        // Counts the given ids whose state still has the device copy (bit 4). A null count reads
        // as 0.
        SqlExpression downloadedColumn = MediaColumns.STATE.hasFlags(4, 0);

        Long pendingMediaCount = MediaColumns.query(db).where(MediaColumns.ID.in(ids).and(downloadedColumn)).queryLong(SqlExpression.count());
        return pendingMediaCount != null ? pendingMediaCount : 0;
    }

	public final double getCompletedRatio() {
        // Reports 0 while logged out or a login is pending. With at least one id this keeps
        // isCompleted false.
        if(UserState.getInstance().getFlags().isLoggedOut() || UserState.getInstance().getFlags().isLoginPending())
            return 0;

		// Example: 4 ids with 1 still pending give (4 - 1) / 4 = 0.75.
		double pendingMediaCount = countPendingMedia(ServiceLocator.from(this).getSyncManager().getActiveDatabase(), mediaIds);
		double totalMediaCount = mediaIds.length;

		return ((totalMediaCount - pendingMediaCount) / totalMediaCount);
	}

	public final void requestUpdate() {
        scheduleUpdate();
	}

    /**
     * coalesces fast consecutive calls into a single delayed update
     * */
    public final void scheduleUpdate() {
        AtomicBoolean pending = updatePending;
        // Only the caller that flips the flag from false to true posts the task; the others
        // return, so a burst of calls within 300 ms yields one update.
        if (pending.compareAndSet(false, true))
            BackgroundHandler.getInstance().postDelayed(() -> finishScheduledUpdate(pending), 300);
    }

    private void finishScheduledUpdate(AtomicBoolean pending) {
        // The flag is cleared before updating, so a change seen during or after this update queues
        // a fresh one.
        pending.set(false);
        updateProgress();
    }

    public final void updateProgress() {
        if(destroyed.get())
            return;

		boolean isActive;
		double completedRatio = getCompletedRatio();
		int totalNumber = mediaIds.length;
		// Counts as completed only when the ratio times the count truncates back to the count:
		// 0.75 of 4 gives 3, not 4, while 1.0 gives 4.
		boolean isCompleted = totalNumber == (int) (completedRatio * totalNumber);

		ServiceLocator serviceLocator = ServiceLocator.from(this);

		// Stays active only while sync is enabled and ids remain; while active it re-queues
		// itself, so progress is polled about every 300 ms even without media changes.
		isActive = serviceLocator.getSyncManager().isSyncEnabled() && !isCompleted;

		notifier.updateProgress(isActive, completedRatio, totalNumber);
		if(isActive) {
			scheduleUpdate();
		} else {
			StorageNotifications.dismiss(getApplicationContext());
			stopSelf();
		}

	}

    public final void registerObserver() {
        // Callbacks run on the background handler and also cover URIs below the media items URI.
        contentObserver = new ContentObserver(BackgroundHandler.getInstance()) {
            @Override
            public void onChange(boolean selfChange) {
                onMediaChanged(FreeStorageNotificationService.this);
            }
        };
        getContentResolver().registerContentObserver(CollectionSortColumns.MEDIA_ITEMS.uri, true, contentObserver);
    }

    public final void unregisterObserver() {
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
    }

    public static void onMediaChanged(FreeStorageNotificationService instance) {
        instance.requestUpdate();
    }
}
