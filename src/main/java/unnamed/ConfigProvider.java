package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.brirotix.models.share.ShareActionReceiver;

/**
 * The app's one share download. A ShareItems action with an operation bundle starts the download
 * of its "mediaItemIds" on the active user's syncer; ShareAbort cancels it. When the download
 * ends, the operation goes to ShareActionReceiver as ACTION_FINISH, whose ShareFinish action
 * clears it. Listeners (the share dialog, the share notification service) hear of each start and
 * end, and read the progress while it runs.
 */
public final class ConfigProvider extends ListenerRegistry {

    private static ConfigProvider instance;

    public final Context context;

    /** The running download; null when none runs. */
    public MediaDownload download;

    public ConfigProvider(Context context) {
        this.context = context;
    }

    /**
     * Made on first use and registered with the app's dispatcher; it keeps the application context.
     */
    public static synchronized ConfigProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigProvider(context.getApplicationContext());
            EventOwner.getInstance(context).register(instance);
        }
        return instance;
    }

    @Override
    public void notifyEvent(AppAction action, Object data) {
        switch (action) {
            case ShareItems:
                start((Bundle) data);
                break;
            case ShareAbort:
                // The download stops early and finishes as any other does.
                if (download != null) {
                    download.cancel();
                }
                break;
            case ShareFinish:
                download = null;
                markMutated();
                break;
        }
    }

    /**
     * One share runs at a time; a second start while one runs is dropped.
     */
    public final void start(final Bundle operation) {
        if (download != null) {
            return;
        }
        final MediaDownload started = new MediaDownload(operation.getLongArray("mediaItemIds"));
        download = started;
        markMutated();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            SyncManager.getInstance().getActiveSyncer().submit(started);
            context.sendBroadcast(new Intent(context, ShareActionReceiver.class)
                    .setAction("com.brirotix.models.share.ACTION_FINISH")
                    .putExtra("operation", operation));
        });
    }

    public boolean isRunning() {
        return download != null;
    }

    /**
     * The items not yet on the device; 0 when no download runs.
     */
    public int getPendingCount() {
        MediaDownload running = download;
        return running != null ? running.mediaItemIds.length - running.doneCount : 0;
    }

    /**
     * From 0 to 1; 0 when no download runs.
     */
    public float getProgress() {
        MediaDownload running = download;
        return running != null ? (float) running.getProgress() : 0f;
    }
}
