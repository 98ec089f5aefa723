package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The device's file storage as the storage screens show it. When a volume comes or goes, or when
 * the MediaStore refresh finds local files deleted, the device space changes, and the screens that
 * follow "ACTION_STORAGE_INFO_UPDATED" reload their figures.
 */
public class FileStorage {

    public final Context context;

    /**
     * Needs the application context, because the receiver registered by initialize stays attached
     * for the whole process.
     */
    public FileStorage(Context context) {
        this.context = context;
    }

    public final void initialize() {
        BroadcastReceiver onVolumeChange = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                invalidate();
            }
        };

        // Volume broadcasts carry a file uri, so the filter needs the file scheme.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addDataScheme("file");
        context.registerReceiver(onVolumeChange, filter);
    }

    public void invalidate() {
        AppLog.info("FileStorage", "device storage changed");
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_STORAGE_INFO_UPDATED"));
    }
}
