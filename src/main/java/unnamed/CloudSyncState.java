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

    /**
     * The uploaded part of one item, from 0 to 1; -1 before the service knows the queue.
     */
    public double getProgress(long id) {
        return service.getFileProgress(id);
    }

    public double getTotalProgress() {
        return service.getOverallProgress();
    }

    /**
     * Whether the item is being uploaded now.
     */
    public boolean isActive(long id) {
        return service.isFileUploaded(id);
    }
}
