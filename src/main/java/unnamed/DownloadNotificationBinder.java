package unnamed;

import android.os.Binder;

import com.brirotix.downloads.DownloadNotificationService;

/**
 * What a screen bound to the download notification service gets: the service itself.
 */
public class DownloadNotificationBinder extends Binder {

    public final DownloadNotificationService service;

    public DownloadNotificationBinder(DownloadNotificationService service) {
        this.service = service;
    }
}
