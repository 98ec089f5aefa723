package unnamed;

import android.os.Binder;

import com.brirotix.uploads.UploadNotificationService;

/**
 * What a screen bound to the upload service gets: the service itself, and the state of the
 * uploads.
 */
public class CloudSyncState extends Binder {

    public final UploadNotificationService service;

    public CloudSyncState(UploadNotificationService service) {
        this.service = service;
    }

    public Bounds getState() {
        return service.getStatus();
    }
}
