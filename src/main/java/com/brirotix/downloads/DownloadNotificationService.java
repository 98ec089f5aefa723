/*
 * Keeps a foreground notification in step with pending media downloads. onCreate registers a
 * content observer and schedules a first refresh. Observer changes and the refresh itself call
 * scheduleUpdate, which merges requests into one delayed updateNotification on BackgroundHandler.
 * Each refresh queries pending ids through getPendingIds and builds a ProgressSnapshot of photo
 * and video counts and byte sums. It stores the result in stateRef and progress, then
 * updateForeground picks the preparing or downloading builder and posts it. While the downloading
 * case is shown, each refresh schedules the next one, so it polls until nothing is pending or sync
 * is disabled.
 */
package com.brirotix.downloads;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;

import com.brirotix.R;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.BackgroundHandler;
import unnamed.CollectionSortColumns;
import unnamed.ContactsManager;
import unnamed.ContentChangeTracker;
import unnamed.ContentQuery;
import unnamed.SqlExpression;
import unnamed.DownloadNotificationBinder;
import unnamed.ImmutableSpacing;
import unnamed.MediaCacheTable;
import unnamed.MediaColumns;
import unnamed.MediaUris;
import unnamed.ServiceLocator;
import unnamed.SyncManager;
import unnamed.UserState;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

public final class DownloadNotificationService extends Service {
    /**
     * True while a delayed refresh is posted but has not yet started; scheduleUpdate sets it with
     * compareAndSet, so at most one refresh waits in the queue.
     */
    public final AtomicBoolean updateScheduled = new AtomicBoolean(false);
    /**
     * Fraction of work done, as returned by ProgressSnapshot.computeProgress, and 0.0 when the
     * total is zero; updateForeground scales it to a bar from 0 to 100.
     */
    public final AtomicReference<Double> progress = new AtomicReference<Double>(Double.valueOf(0));
    /**
     * Latest state from ProgressSnapshot.buildState: margin holds the photo count, offset the
     * video count, and size the value from resolveState (0, 1 or 2), which selects the
     * notification to show.
     */
    public final AtomicReference<ImmutableSpacing> stateRef = new AtomicReference<ImmutableSpacing>(ImmutableSpacing.EMPTY);
    /**
     * Whether startForeground has been called and not undone; it decides between startForeground
     * and notify, and guards stopForeground.
     */
    public boolean foreground = false;

    public ContentObserver contentObserver;

    public NotificationManager notificationManager;
    /**
     * Builder posted last; updateForeground skips reposting when the same builder comes back
     * unchanged.
     */
    public NotificationCompat.Builder lastNotification = null;
    /**
     * Bumped by the build methods whenever they change a builder's text; updateForeground compares
     * it before and after building to tell whether anything changed.
     */
    public int updateCount = 0;
    /**
     * Set in onDestroy so that a refresh already posted to BackgroundHandler returns early instead
     * of touching a stopped service.
     */
    public boolean destroyed = false;

    //region --- PREPARING NOTIFICATION
    public NotificationCompat.Builder preparingNotification = null;
    /**
     * MIN_VALUE is a sentinel that no real count equals, so the first call always fills in the
     * text.
     */
    public int lastNewPhotos = Integer.MIN_VALUE;
    public int lastNewVideos = Integer.MIN_VALUE;

    /**
     * Reuses one cached builder and rewrites its text only when the counts differ from the last
     * call. For 3 photos and 2 videos, the photo plural is formatted first and passed as an
     * argument into the video plural. For 3 photos and 0 videos, only the photo plural is used,
     * and with both at zero the text is cleared.
     */
    public final NotificationCompat.Builder buildPreparingNotification(int newPhotos, int newVideos) {
        NotificationCompat.Builder notification = preparingNotification;
        if (notification == null) {
            notification = new NotificationCompat.Builder(this, "com.brirotix.CHANNEL_DEFAULT");
            preparingNotification = notification;

            notification.setWhen(0L);
            notification.setSmallIcon(R.drawable.ic_notification);
            notification.setColor(ContextCompat.getColor(this, R.color.green));
            notification.setOngoing(true);

            notification.setContentTitle(getString(R.string.download_notification_preparing));
        }
        // Unchanged counts return the builder without touching updateCount, which lets
        // updateForeground skip the repost.
        if (lastNewPhotos == newPhotos && lastNewVideos == newVideos) return notification;

        updateCount++;
        lastNewPhotos = newPhotos;
        lastNewVideos = newVideos;

        if (newPhotos != 0 && newVideos != 0) {
            String newPhotosString = getResources().getQuantityString(R.plurals.download_notification_new_photos, newPhotos, newPhotos);
            notification.setContentText(getResources().getQuantityString(R.plurals.download_notification_new_videos_with_photos, newVideos, newVideos, newPhotosString));
        } else if (newPhotos != 0) {
            notification.setContentText(getResources().getQuantityString(R.plurals.download_notification_new_photos, newPhotos, newPhotos));
        } else if (newVideos != 0) {
            notification.setContentText(getResources().getQuantityString(R.plurals.download_notification_new_videos, newVideos, newVideos));
        } else {
            notification.setContentText(null);
        }

        return notification;
    }
    //endregion

    //region --- DOWNLOADING NOTIFICATION
    public NotificationCompat.Builder downloadingNotification = null;
    /**
     * Same sentinel as for the preparing counts, forcing text and progress to be set on the first
     * call.
     */
    public int lastFilesLeft = Integer.MIN_VALUE;
    public int lastFilesProgress = Integer.MIN_VALUE;

    /**
     * The bar's maximum is 100, so progress is expected to lie in 0 to 100. Like the preparing
     * builder, this one is created once and updated only when filesLeft or progress differ from
     * the last call.
     */
    public final NotificationCompat.Builder buildDownloadingNotification(int filesLeft, int progress) {
        NotificationCompat.Builder notification = downloadingNotification;
        if (notification == null) {
            notification = new NotificationCompat.Builder(this, "com.brirotix.CHANNEL_DEFAULT");
            downloadingNotification = notification;

            notification.setWhen(0L);
            notification.setSmallIcon(R.drawable.ic_notification);
            notification.setColor(ContextCompat.getColor(this, R.color.green));
            notification.setOngoing(true);

            notification.setContentTitle(getString(R.string.download_notification_title_downloading));
        }
        if (lastFilesLeft == filesLeft && lastFilesProgress == progress) return notification;

        updateCount++;
        lastFilesLeft = filesLeft;
        lastFilesProgress = progress;

        notification.setContentText(getResources().getQuantityString(R.plurals.download_notification_files_left, filesLeft, filesLeft));
        notification.setProgress(100, progress, false);

        return notification;
    }
    //endregion

    public static Intent createIntent(Context context) {
        final Intent intent = new Intent(context, DownloadNotificationService.class);
        return intent;
    }

    /**
     * Clears the flag before refreshing, so a change that arrives during updateNotification posts
     * a new refresh instead of being lost.
     */
    private void resetAndRefresh(AtomicBoolean current) {
        current.set(false);
        updateNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate this service after killing it; it runs again only through
        // another start or bind.
        return START_NOT_STICKY;
    }

    @Override
    public DownloadNotificationBinder onBind(Intent intent) {
        return new DownloadNotificationBinder(this);
    }

    public static void start(Context context) {
        context.startService(createIntent(context));
    }

    public void requestUpdate() {
        scheduleUpdate();
    }

    /**
     * recomputeProgress must run first so that stateRef and progress hold fresh values. A state
     * size of 2 shows the preparing notification and 1 shows the downloading one; 0 or disabled
     * sync removes it.
     */
    public void updateNotification() {
        if (destroyed) return;
        recomputeProgress();

        ImmutableSpacing state = stateRef.get();
        boolean notifyingPreparing = state.getSize() == 2;
        boolean notifyingProgress = state.getSize() == 1;

        boolean shouldNotify = SyncManager.getInstance().isSyncEnabled() && (notifyingPreparing || notifyingProgress);

        updateForeground(shouldNotify, notifyingPreparing, progress.get(), state.getMargin(), state.getOffset());

        // Only the downloading case polls on every refresh; the preparing case waits for a content
        // change or another requestUpdate.
        if (shouldNotify && !notifyingPreparing) {
            scheduleUpdate();
        }
    }

    public final void scheduleUpdate() {
        AtomicBoolean current = updateScheduled;
        // If a refresh is already pending this does nothing, so bursts of changes collapse into
        // one update about 300 ms later.
        if (current.compareAndSet(false, true)) {
            BackgroundHandler.getInstance().postDelayed(() -> resetAndRefresh(current), 300);
        }
    }

    public final void registerObserver() {
        // Callbacks run on BackgroundHandler, the same handler that runs scheduled refreshes.
        contentObserver = new ContentObserver(BackgroundHandler.getInstance()) {
            @Override
            public void onChange(boolean selfChange) {
                requestUpdate();
            }
        };

        // The true argument also reports changes on descendant URIs.
        getContentResolver().registerContentObserver(CollectionSortColumns.MEDIA_ITEMS.uri, true, contentObserver);
        getContentResolver().registerContentObserver(CollectionSortColumns.MEDIA_ITEMS.uri, true, contentObserver);
        getContentResolver().registerContentObserver(CollectionSortColumns.COLLECTIONS.uri, true, contentObserver);
    }

    public final void unregisterObserver() {
        // Called from onDestroy; contentObserver is set only by registerObserver, which onCreate
        // calls first.
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    public final void recomputeProgress() {
        // While logged out, or while login is pending, the previous state and progress stay as
        // they are.
        if (UserState.getInstance().getFlags().isLoggedOut() || UserState.getInstance().getFlags().isLoginPending()) return;

        List<Long> pending = getPendingIds();
        ProgressSnapshot snapshot = new ProgressSnapshot(pending, stateRef.get());
        // The state is stored before progress is computed; computeProgress runs further queries
        // after buildState.
        updateState(snapshot.buildState());
        progress.set(snapshot.computeProgress());
    }

    public final void updateState(ImmutableSpacing newState) {
        ImmutableSpacing old = stateRef.getAndSet(newState);
        // Compared by reference, not by equals, so whether the downloads URI is notified depends
        // on whether a different ImmutableSpacing instance was stored.
        if (old != newState) {
            getContentResolver().notifyChange(CollectionSortColumns.DOWNLOADS.uri, null);
        }
    }

    public final List<Long> getPendingIds() {
        ContentChangeTracker changeTracker = SyncManager.getInstance().getService(ContentChangeTracker.class);

        // Selects media whose download state is one of the two listed values, excluding ids the
        // change tracker reports.
        List<Long> pendingStates = MediaColumns.query(SyncManager.getInstance().getActiveDatabase())
                .where(MediaColumns.DOWNLOAD_STATE.in(9, 16388).and(SqlExpression.not(MediaColumns.ID.in(changeTracker.getIds()))))
                .queryLongList(MediaColumns.ID);

        // Removal goes through the iterator, because removing from the list during a for-each loop
        // throws ConcurrentModificationException; the returned list must support remove.
        for (Iterator<Long> it = pendingStates.iterator(); it.hasNext(); ) {
            long mediaId = it.next();
            if (ContactsManager.getInstance(this).contains(mediaId)) {
                it.remove();
            }
        }

        return pendingStates;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        registerObserver();
        scheduleUpdate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before unregistering, so any refresh still queued on BackgroundHandler stops at the
        // destroyed check.
        destroyed = true;
        unregisterObserver();
    }

    /**
     * filesLeft and items carry the photo and video counts from the state. It builds first and
     * then decides whether to post: a notification that is already in the foreground, with the
     * same builder and no bump of updateCount, is left alone.
     */
    public final void updateForeground(boolean shouldNotify, boolean notifyingPreparing, double progress, int filesLeft, int items) {
        if (!shouldNotify) {
            if (foreground) {
                foreground = false;
                // The true argument also removes the notification.
                stopForeground(true);
            }
            return;
        }

        int oldUpdateCount = updateCount;

        // The cast truncates toward zero, so 0.457 becomes 45.
        int progressInt = (int)(progress * 100.0);

        final NotificationCompat.Builder notification;
        if (notifyingPreparing) {
            notification = buildPreparingNotification(filesLeft, items);
        } else {
            // The downloading text counts photos and videos together; for example, 3 + 2 gives 5
            // files left.
            notification = buildDownloadingNotification(filesLeft + items, progressInt);
        }

        if (foreground && lastNotification == notification && updateCount == oldUpdateCount) return;

        lastNotification = notification;

        if (!foreground) {
            foreground = true;

            final int id = 2;
            // The first post promotes the service to the foreground. Later posts reuse id 2 with
            // notify, so the same notification is replaced in place.
            startForeground(id, notification.build());
        } else {
            notificationManager.notify(2, notification.build());
        }
    }

    /**
     * Result of one refresh, computed eagerly in the constructor from the pending ids and paired
     * with the previous state, from which buildState derives the next one.
     */
    public class ProgressSnapshot {
        public final List<Long> ids;
        public final int photoCount;
        public final int videoCount;
        public final long totalBytes;
        public final ImmutableSpacing state;

        /**
         * Counts the photos and videos among the given ids and sums their sizes.
         */
        public ProgressSnapshot(List<Long> ids, ImmutableSpacing state) {
            // One-element arrays are used because the row lambda cannot assign captured local
            // variables; it can only change their contents.
            int[] photoCount = { 0 };
            int[] videoCount = { 0 };
            long[] totalBytes = { 0 };
            SqlExpression[] s = { MediaColumns.MEDIA_TYPE };

            new ContentQuery(DownloadNotificationService.this, MediaUris.getMediaItemsUri())
                .where(MediaColumns.ID.in(ids))
                .groupBy(s)
                .select(MediaColumns.MEDIA_TYPE, SqlExpression.count(), SqlExpression.sum(MediaColumns.SIZE))
                .forEachRow(cursor -> {
                    // Columns follow the select order: media type, row count, and size sum per
                    // type.
                    int type = cursor.getInt(0);
                    int count = cursor.getInt(1);
                    // Sizes of every type are summed, but only type 1 counts as photos and type 2
                    // as videos; rows of any other type add bytes without adding to either count.
                    totalBytes[0] += cursor.getLong(2);

                    if (type == 1) {
                        photoCount[0] += count;
                    } else if (type == 2) {
                        videoCount[0] += count;
                    }
                });

            this.ids = ids;
            this.photoCount = photoCount[0];
            this.videoCount = videoCount[0];
            this.totalBytes = totalBytes[0];
            this.state = state;
        }

        /**
         * Sums the sizes only of ids that already have a file path. The sum is null when no rows
         * match, and that is returned as 0.
         */
        public final long queryTotalBytes(List<Long> ids) {
            Long totalBytes = MediaColumns.query(ServiceLocator.from(DownloadNotificationService.this).getSyncManager().getActiveDatabase())
                .where(MediaColumns.ID.in(ids).and(MediaColumns.FILE_PATH.isNotNull()))
                .queryLong(SqlExpression.sum(MediaColumns.SIZE));
            return totalBytes != null ? totalBytes : 0L;
        }

        public final int resolveState(ContentChangeTracker changeTracker, int total) {
            // 0 when nothing is pending, 2 when the tracker is dirty, otherwise 1.
            if (total == 0) return 0;
            if (changeTracker.isDirty()) return 2;
            return 1;
        }

        /**
         * For 0 photos and 0 videos, resolveState gives size 0 and the notification is removed.
         */
        public ImmutableSpacing buildState() {
            ContentChangeTracker changeTracker = SyncManager.getInstance().getService(ContentChangeTracker.class);
            return state.withMargin(photoCount).withOffset(videoCount).withSize(resolveState(changeTracker, photoCount + videoCount));
        }

        /**
         * Both done and total include the tracker count. Example: totalBytes 1000, 250 bytes with
         * a file path and a tracker count of 0 give 250 / 1000 = 0.25, shown as 25.
         */
        public double computeProgress() {
            long bytesDownloaded = queryTotalBytes(ids);
            long bytesTracked = SyncManager.getInstance().getService(ContentChangeTracker.class).getCount();

            double current = bytesDownloaded + bytesTracked;
            double total = bytesTracked + totalBytes;
            // Returns 0.0 when nothing is pending, where 0.0 / 0.0 would give NaN.
            if (total == 0.0) return 0.0;

            return current / total;
        }
    }
}
