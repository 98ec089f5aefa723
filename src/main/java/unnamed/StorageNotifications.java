package unnamed;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The progress notification of freeing storage, which DownloadNotifier posts.
 */
public final class StorageNotifications {
    /** The id DownloadNotifier posts its status under. */
    public static final int NOTIFICATION_ID = 5;

    public static void dismiss(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
