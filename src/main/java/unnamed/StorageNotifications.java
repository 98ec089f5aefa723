package unnamed;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.brirotix.R;

/**
 * The progress notification of freeing storage, which DownloadNotifier posts.
 */
public final class StorageNotifications {
    /** The id DownloadNotifier posts its status under. */
    public static final int NOTIFICATION_ID = 5;

    /**
     * Builds the notification on the first call and reuses the builder after that; the text tells
     * how many files are left and the bar shows progress out of 100.
     */
    public static NotificationCompat.Builder update(Context context, NotificationCompat.Builder builder, int filesLeft, int progress) {
        if (builder == null) {
            builder = new NotificationCompat.Builder(context, "com.brirotix.CHANNEL_DEFAULT");
            builder.setWhen(0L);
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setColor(ContextCompat.getColor(context, R.color.green));
            builder.setOngoing(true);
            builder.setContentTitle(context.getString(R.string.free_storage_screen_title));
        }
        builder.setContentText(context.getResources().getQuantityString(R.plurals.download_notification_files_left, filesLeft, filesLeft));
        builder.setProgress(100, progress, false);
        return builder;
    }

    public static void dismiss(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
