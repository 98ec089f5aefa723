/*
 * Drives a foreground notification for a storage service from a progress ratio. Every shown call
 * passes the builder through StorageNotifications.update, but posts only when the ready count or
 * percentage changed. The first post starts the service in the foreground, later ones re-notify
 * under the same id, and a hide request leaves the foreground once.
 */
package unnamed;

import android.app.NotificationManager;

import com.brirotix.freestorage.notification.FreeStorageNotificationService;
import androidx.core.app.NotificationCompat;

public final class DownloadNotifier {
    public FreeStorageNotificationService service;

    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;
    public boolean foregroundShown;
    public int updateCount;
    private int lastReady = -1;
    private int lastProgress = -1;

    public DownloadNotifier(FreeStorageNotificationService service) {
        this.foregroundShown = false;
        this.notificationBuilder = null;
        this.service = service;
        this.updateCount = 0;
        this.notificationManager = (NotificationManager) service.getSystemService("notification");
    }

    public void updateProgress(boolean show, double ratio, int total) {
        if (!show) {
            if (this.foregroundShown) {
                this.foregroundShown = false;
                service.stopForeground(true);
            }
            return;
        }

        int currentCount = updateCount;
        // Both values are truncated: total 10 and ratio 0.25 give ready 7 (from 7.5) and progress
        // 25.
        int ready = (int) (total * (1.0 - ratio));
        int progress = (int) (100.0 * ratio);

        notificationBuilder = StorageNotifications.update(service, notificationBuilder, ready, progress);

        // Nothing was changed
        if (foregroundShown && ready == lastReady && progress == lastProgress)
            return;

        lastReady = ready;
        lastProgress = progress;
        updateCount++;

        if (!foregroundShown) {
            foregroundShown = true;
            service.startForeground(NOTIFICATION_STATUS, notificationBuilder.build());
        } else {
            notificationManager.notify(NOTIFICATION_STATUS, notificationBuilder.build());
        }
    }

    private static final int NOTIFICATION_STATUS = 5;
}
