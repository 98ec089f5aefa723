/*
 * Abstract service that mirrors a shared download state in a foreground notification. State events
 * and onCreate both call updateForegroundState. While downloads run, it enters the foreground and
 * starts a 100 ms progress poll. When they stop, it leaves the foreground, cancels the
 * notification and stops the service. The poll reposts itself only while isForeground is true, so
 * leaving the foreground ends it.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.brirotix.R;
import androidx.core.app.NotificationCompat;

public abstract class DownloadService extends Service implements EventListener {

    public ConfigProvider downloadState;
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean isForeground = false;
    public int lastProgress;

    @Override
    public void onStateChanged(ListenerRegistry event) {
        // Reference comparison: events from any other registry are ignored.
        if (event == downloadState) {
            updateForegroundState();
        }
    }

    public final Notification buildNotification() {
        // The builder is made once; title, progress and count text are reset on every call.
        if (notificationBuilder == null) {
            final Intent intent = new Intent("com.brirotix.models.share.ACTION_CONTINUE_IN_FOREGROUND");
            intent.setData(Uri.fromParts("brirotix", "", null));

            notificationBuilder = new NotificationCompat.Builder(this, "com.brirotix.CHANNEL_DEFAULT")
                    .setWhen(0L)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notificationBuilder.setContentTitle(getString(R.string.notification_download_title));
        // Max 1000 matches the scale used in refreshProgress.
        notificationBuilder.setProgress(1000, lastProgress, false);

        int count = downloadState.getPendingCount();
        // count both picks the plural form and fills its placeholder.
        String contentText = getResources().getQuantityString(R.plurals.notification_download_content, count, count);
        notificationBuilder.setContentText(contentText);
        return notificationBuilder.build();
    }

    public final void updateForegroundState() {
        if (downloadState.isRunning()) {
            refreshProgress();
            if (!isForeground) {
                isForeground = true;
                startForeground(R.id.notification_download, buildNotification());
                // Removing first keeps a single pending poll even if the service re-enters the
                // foreground.
                handler.removeCallbacks(progressUpdater);
                handler.postDelayed(progressUpdater, 100);
            } else {
                notificationManager.notify(R.id.notification_download, buildNotification());
            }
        } else if (isForeground) {
            isForeground = false;
            stopForeground(true);
            notificationManager.cancel(R.id.notification_download);
            stopSelf();
        }
    }

    public final boolean refreshProgress() {
        // Progress is scaled to 0..1000 and truncated, so 0.4237 becomes 423; a true result means
        // the notification needs reposting.
        final int currentProgress = (int)(downloadState.getProgress() * 1000);
        if (lastProgress != currentProgress) {
            lastProgress = currentProgress;
            return true;
        }
        return false;
    }

    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (isForeground) {
                if (refreshProgress()) {
                    notificationManager.notify(R.id.notification_download, buildNotification());
                }
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // downloadState must be set before onCreate, which registers this service and syncs the
        // notification at once.
        downloadState.add(this);
        // Sync the notification with the current download state
        updateForegroundState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadState.remove(this);
        // Drops a pending poll so it cannot run after destruction.
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * Unused. Returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
