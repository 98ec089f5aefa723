/*
 * Keeps an ongoing upload notification in step with the media and upload tables. Content observers
 * on three collection URIs, and the refresh reposting itself while uploading, feed
 * scheduleRefresh, which merges requests into one delayed run on the background handler. Each run
 * queries item counts and sizes in refreshStatus, combines them with the queue and preparer into a
 * state code, and stores everything in atomic fields read by the public getters. Then, under the
 * service lock, it starts, updates or stops the foreground notification. The destroyed flag, set
 * under the same lock, stops any run that begins or reaches the lock after onDestroy.
 */
package com.brirotix.uploads;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;

import com.brirotix.R;
import com.brirotix.sharing.BriroTixUriActivity;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.BackgroundHandler;
import unnamed.Bounds;
import unnamed.CloudSyncState;
import unnamed.Column;
import unnamed.ContentQuery;
import unnamed.ContextColors;
import unnamed.MediaColumns;
import unnamed.CollectionSortColumns;
import unnamed.MediaUris;
import androidx.core.app.NotificationCompat;
import unnamed.ServiceLocator;
import unnamed.SyncManager;
import unnamed.SyncPreparer;
import unnamed.UploadProgress;
import unnamed.UserState;

public class UploadNotificationService extends Service {

    /**
     * Explicit intent for this service; start passes it to startService, and Android calls
     * onCreate only when the service is not already running.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, UploadNotificationService.class);
    }

    public static void start(Context context) {
        context.startService(createIntent(context));
    }

    /**
     * Set while a delayed refresh is pending, so a burst of change notifications collapses into
     * one run.
     */
    public final AtomicBoolean updateScheduled = new AtomicBoolean(false);
    /**
     * Latest queue snapshot from refreshStatus; it stays null until the first refresh, which the
     * per-file getters check for.
     */
    public final AtomicReference<UploadProgress> queueState = new AtomicReference<UploadProgress>();
    /**
     * Holds the photo count in start, the video count in length and the computeState code in
     * extra; it begins as Bounds.EMPTY.
     */
    public final AtomicReference<Bounds> status = new AtomicReference<Bounds>(Bounds.EMPTY);
    /**
     * These three counters feed getOverallProgress; refreshStatus fills totalBytes from the queue,
     * uploadedBytes from the summed item sizes and skippedBytes from the summed uploaded sizes.
     */
    public final AtomicLong totalBytes = new AtomicLong();
    public final AtomicLong uploadedBytes = new AtomicLong();
    public final AtomicLong skippedBytes = new AtomicLong();

    public ContentObserver contentObserver;
    public NotificationManager notificationManager;

    /**
     * Only updateForeground reads or writes these, always under the service lock; lastNotification
     * is the builder that was posted last.
     */
    public boolean foregroundStarted = false;
    public NotificationCompat.Builder lastNotification = null;
    /**
     * Bumped whenever either builder's text or progress changes, so updateForeground can tell that
     * a repost is due.
     */
    public int notificationVersion = 0;
    public boolean destroyed = false;

    public NotificationCompat.Builder newItemsBuilder = null;
    /**
     * The MIN_VALUE sentinels differ from any real count, so the first call of each builder method
     * always fills in its text.
     */
    public int newPhotoCount = Integer.MIN_VALUE;
    public int newVideoCount = Integer.MIN_VALUE;

    public NotificationCompat.Builder uploadBuilder = null;
    public int filesLeft = Integer.MIN_VALUE;
    public int progress = Integer.MIN_VALUE;

    /**
     * Ratio (totalBytes + uploaded size sum) / (totalBytes + item size sum). Example: totalBytes
     * 0, item sizes 200 and uploaded sizes 50 give 50 / 200 = 0.25. With all three at zero it is 0
     * / 0, which is NaN in double arithmetic.
     */
    public double getOverallProgress() {
        long total = this.totalBytes.get();
        long actual = this.skippedBytes.get() + total;
        long required = total + this.uploadedBytes.get();

        return (double)actual / required;
    }

    /**
     * Returns -1 before the first refresh has stored a queue snapshot.
     */
    public double getFileProgress(long fileId) {
        UploadProgress progress = this.queueState.get();
        return progress != null ? progress.getFileProgress(fileId) : -1;
    }

    /**
     * Answers from the queue's isUploading check, and is false before the first refresh.
     */
    public boolean isFileUploaded(long fileId) {
        UploadProgress progress = this.queueState.get();
        return progress != null && progress.isUploading(fileId);
    }

    public Bounds getStatus() {
        return status.get();
    }

    /**
     * Each bind returns a new CloudSyncState that wraps this service.
     */
    @Override
    public CloudSyncState onBind(Intent intent) {
        return new CloudSyncState(this);
    }

    /**
     * Checks run in order and the first match wins. A stopped queue outranks everything, and
     * the user's pause outranks an empty queue. Network and account pauses are only reported
     * when isRestricted finds no matching items.
     */
    public final int computeState(UploadProgress progress, SyncPreparer preparer, int itemCount) {
        if (progress.isStopped()) {
            return 9;
        } else if (preparer.isPaused()) {
            return 3;
        } else if (itemCount == 0) {
            // An empty count wins over preparing, verifying and failures. When nobody is signed
            // in, refreshStatus leaves the count at zero, so this branch is taken unless the queue
            // is stopped or paused.
            return 0;
        } else if (progress.isPreparing()) {
            return 2;
        } else if (progress.isVerifying()) {
            return 6;
        } else if (progress.isPausedForNetwork() && !isRestricted()) {
            return 5;
        } else if (progress.isPausedForAccount() && !isRestricted()) {
            return 7;
        } else if (progress.hasFailures()) {
            return 8;
        } else {
            return 1;
        }
    }

    /**
     * Because of the && in computeState, this count query runs only when the queue reports a
     * network or account pause.
     */
    public final boolean isRestricted() {
        return new ContentQuery(this, MediaUris.getMediaItemsUri())
                .where(MediaColumns.STATUS.hasFlags(34, 1))
                .count() != 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Registers the observers, then schedules a first refresh so the notification reflects the
        // current state without waiting for a change.
        registerObservers();
        scheduleRefresh();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: if the process is killed, the system does not recreate the service until
        // something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Set under the lock that refreshNotification holds while posting, so once this block has
        // run no notification is started or updated.
        synchronized (this) {
            destroyed = true;
        }
        unregisterObservers();
    }

    public void onContentChanged() {
        scheduleRefresh();
    }

    public final void registerObservers() {
        // Callbacks are delivered through the background handler, where the delayed refreshes are
        // also posted.
        contentObserver = new ContentObserver(BackgroundHandler.getInstance()) {
            @Override
            public void onChange(boolean selfChange) {
                onContentChanged();
            }
        };

        // With notifyForDescendants true, a change to any row under these collections fires the
        // observer.
        getContentResolver().registerContentObserver(CollectionSortColumns.MEDIA_ITEMS.uri, true, contentObserver);
        getContentResolver().registerContentObserver(CollectionSortColumns.UPLOADS.uri, true, contentObserver);
        getContentResolver().registerContentObserver(CollectionSortColumns.CHANGES.uri, true, contentObserver);
    }

    public final void unregisterObservers() {
        getContentResolver().unregisterContentObserver(contentObserver);
    }

    public final void scheduleRefresh() {
        final AtomicBoolean scheduled = this.updateScheduled;
        // Only the caller that flips the flag from false to true posts the refresh; other callers
        // return, so at most one refresh is pending.
        if (scheduled.compareAndSet(false, true)) {
            BackgroundHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cleared before refreshing, so changes that arrive during the refresh
                    // schedule a new run instead of being lost.
                    scheduled.set(false);
                    refreshNotification();
                }
            }, 300);
        }
    }

    public void refreshNotification() {
        // Early exit without the lock; it is checked again under the lock below because onDestroy
        // can run while the queries are in progress.
        if (destroyed) {
            return;
        }

        refreshStatus();

        Bounds status = this.status.get();
        boolean newItems = status.getExtra() == 2;
        boolean collecting = status.getExtra() == 1;
        boolean error = status.getExtra() == 9;
        // Shown only with sync enabled and the state at 2, which computeState returns while
        // preparing and which gets the new-items text, or at 1, which gets the uploading text.
        boolean show = SyncManager.getInstance().isSyncEnabled() && (newItems || collecting) && !error;

        synchronized (this) {
            if (destroyed) {
                return;
            }
            // The progress and counts come from the atomic fields that refreshStatus has just
            // updated.
            updateForeground(show, newItems, getOverallProgress(), status.getStart(), status.getLength());
        }
        // While uploading, the run reposts itself, so the progress bar refreshes about every 300
        // ms even without content changes; the new-items view waits for the observers.
        if (show && !newItems) {
            scheduleRefresh();
        }
    }

    /**
     * FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, and
     * FLAG_IMMUTABLE stops the receiver from filling in or changing the intent.
     */
    public final PendingIntent contentIntent() {
        return PendingIntent.getActivity(this, 0, BriroTixUriActivity.UriIntents.uploadsIntent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public final NotificationCompat.Builder newItemsNotification(int photoCount, int videoCount) {
        // The builder is created once and reused; later calls change its text only when a count
        // has changed.
        NotificationCompat.Builder result = newItemsBuilder;
        if (result == null) {
            newItemsBuilder = result = new NotificationCompat.Builder(this, "com.brirotix.CHANNEL_DEFAULT");
            result.setWhen(0);
            result.setSmallIcon(R.drawable.ic_notification);
            result.setColor(ContextColors.getColor(this, R.color.green));
            result.setOngoing(true);
            result.setContentIntent(contentIntent());
            result.setContentTitle(getString(R.string.upload_notification_preparing));
        }

        if (newPhotoCount != photoCount || newVideoCount != videoCount) {
            ++notificationVersion;
            newPhotoCount = photoCount;
            newVideoCount = videoCount;

            // When both counts are nonzero, the photo phrase is passed as an argument into the
            // video plural, whose form is chosen by the video count.
            if (photoCount != 0 && videoCount != 0) {
                String photos = getResources().getQuantityString(R.plurals.upload_notification_new_photos, photoCount, photoCount);

                result.setContentText(getResources().getQuantityString(R.plurals.upload_notification_new_videos_with_photos,
                        videoCount, videoCount, photos));
            } else if (photoCount != 0) {
                result.setContentText(getResources().getQuantityString(R.plurals.upload_notification_new_photos, photoCount, photoCount));
            } else if (videoCount != 0) {
                result.setContentText(getResources().getQuantityString(R.plurals.upload_notification_new_videos, videoCount, videoCount));
            } else {
                // With no new photos or videos, the text is cleared.
                result.setContentText(null);
            }
        }

        return result;
    }

    public final NotificationCompat.Builder uploadingNotification(int filesLeft, int progress) {
        NotificationCompat.Builder result = uploadBuilder;
        if (result == null) {
            uploadBuilder = result = new NotificationCompat.Builder(this, "com.brirotix.CHANNEL_DEFAULT");
            result.setWhen(0);
            result.setSmallIcon(R.drawable.ic_notification);
            result.setColor(ContextColors.getColor(this, R.color.green));
            result.setOngoing(true);
            result.setContentIntent(contentIntent());
            result.setContentTitle(getString(R.string.upload_notification_title_uploading));
        }

        // Text and progress bar are reset only when the files left or the percent differ from the
        // last values, which keeps notificationVersion stable across identical refreshes.
        if (this.filesLeft != filesLeft || this.progress != progress) {
            ++notificationVersion;

            this.filesLeft = filesLeft;
            this.progress = progress;

            result.setContentText(getResources().getQuantityString(R.plurals.upload_notification_files_left, filesLeft, filesLeft));
            result.setProgress(100, progress, false);
        }

        return result;
    }

    public final void refreshStatus() {
        // Arrays let the row lambda add into effectively final locals: index 0 holds photos and
        // item sizes, index 1 videos and uploaded sizes.
        int[] syncCount = new int[2];
        long[] storageSummary = new long[2];

        // When logged out or while a login is pending, no query runs and every count and size
        // stays zero.
        if (!UserState.getInstance().getFlags().isLoggedOut() && !UserState.getInstance().getFlags().isLoginPending()) {
            // Per media type: item count, total size and uploaded size
            Column typeColumn = MediaColumns.TYPE;
            new ContentQuery(this, MediaUris.getMediaItemsUri())
                    .where(MediaColumns.STATUS.hasFlags(2, 1))
                    .groupBy(new Column[] { typeColumn })
                    .select(typeColumn, Column.count(), Column.sum(MediaColumns.SIZE), Column.sum(MediaColumns.UPLOADED_SIZE))
                    .forEachRow((Cursor cursor) -> {
                        int type = cursor.getInt(0);
                        int count = cursor.getInt(1);
                        long size = cursor.getLong(2);
                        long uploaded = cursor.getLong(3);

                        storageSummary[0] += size;
                        storageSummary[1] += uploaded;

                        // Type 1 rows add to the photo count and type 2 rows to the video count;
                        // rows of other types add only to the byte sums.
                        switch (type) {
                            case 1:
                                syncCount[0] += count;
                                break;
                            case 2:
                                syncCount[1] += count;
                                break;
                            default:
                                break;
                        }
                    });
        }

        int photoCount = syncCount[0];
        int videoCount = syncCount[1];
        long totalSize = storageSummary[0];
        long totalUploaded = storageSummary[1];

        SyncPreparer syncPreparer = SyncPreparer.from(this);
        UploadProgress progress = SyncManager.getInstance().getService(UploadProgress.class);
        int itemCount = photoCount + videoCount;
        // Derived from the current status, so any fields other than start, length and extra carry
        // over.
        final Bounds status = this.status.get()
                .withStart(photoCount)
                .withLength(videoCount)
                .withExtra(computeState(progress, syncPreparer, itemCount));

        this.totalBytes.set(progress.getTotalBytes());
        this.uploadedBytes.set(totalSize);
        this.skippedBytes.set(totalUploaded);
        this.queueState.set(progress);

        // getAndSet hands back the previous status for the comparisons below.
        Bounds oldStatus = this.status.getAndSet(status);

        // Compared by reference, so any new instance counts as a change.
        if (oldStatus != status) {
            // Logs completion only when the state becomes 0 (empty) from a state other than 0 or
            // 3, which is the code for the user's pause.
            if (status.getExtra() == 0 &&
                    oldStatus.getExtra() != 3 &&
                    oldStatus.getExtra() != 0) {
                ServiceLocator.from(this).getSettings().logEvent("UploadQueueComplete");
            }

            // Tells readers of the uploads collection to query it again.
            getContentResolver().notifyChange(CollectionSortColumns.UPLOADS.uri, null);
        }
    }

    /**
     * Called with the service lock held. jpegCount and rawCount receive the photo and video
     * counts; the uploading view shows their sum as files left and the progress as a whole
     * percent, so 0.256 becomes 25.
     */
    public final void updateForeground(boolean foreground, boolean showNewItems, double overallProgress, int jpegCount, int rawCount) {
        if (!foreground) {
            if (foregroundStarted) {
                foregroundStarted = false;
                // Passing true also removes the notification when the service leaves the
                // foreground.
                stopForeground(true);
            }
        } else {
            // Takes the version before the builder call, so a bump made inside that call is
            // detected.
            int notificationVersion = this.notificationVersion;
            NotificationCompat.Builder n = showNewItems ?
                    newItemsNotification(jpegCount, rawCount) :
                    uploadingNotification(jpegCount + rawCount, (int)(overallProgress * 100));

            // Reposts only when the service is not yet in the foreground, the other builder is now
            // in use, or the builder's content has changed.
            if (!foregroundStarted || lastNotification != n || this.notificationVersion != notificationVersion) {
                lastNotification = n;

                if (!foregroundStarted) {
                    foregroundStarted = true;
                    // The first post promotes the service to the foreground; later posts reuse id
                    // 1 and replace the same notification.
                    startForeground(1, n.build());
                } else {
                    notificationManager.notify(1, n.build());
                }
            }
        }
    }
}
