package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.io.File;

/**
 * The offline cache of cloud media files: a MediaCacheDownload action downloads an item into the
 * active user's cache folder, one file per cloud id, and the media_cache table records how much
 * of it is there. Listeners hear of each finished download.
 */
public abstract class BaseManager extends ListenerRegistry {
    public EventOwner dataHelper;
    public Context appContext;

    /**
     * Registers the cache for the actions it handles. Subclasses set dataHelper and appContext
     * first.
     */
    public void initialize() {
        dataHelper.register(this);
    }

    @Override
    public void notifyEvent(AppAction action, Object data) {
        switch (action) {
            case MediaCacheDownload:
                // Cloud id, file size, two codes, a flag and the file's hash, as
                // MediaCacheEventSender sends them; the cloud id names the file.
                download((Long) ((Object[]) data)[0]);
                break;
            case MediaCacheDownloadFinished:
                markMutated();
                break;
        }
    }

    public final void download(final long cloudId) {
        final AppComponent component = SyncManager.getInstance().getActiveSyncer();
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Long mediaItemId = findMediaItemId(component.getDatabase(), cloudId);
            if (mediaItemId == null) {
                AppLog.warn("MediaCache", "no media item for cloudId=%d", cloudId);
                return;
            }
            component.submit(new MediaItemDownloader(mediaItemId, cloudId, getCacheFile(component, cloudId), null));
        });
    }

    /**
     * The whole downloaded file of the cloud item, or null while it isn't all there.
     */
    public File getCachedFile(long cloudId) {
        AppComponent component = SyncManager.getInstance().getActiveSyncer();
        try (Cursor cursor = component.getDatabase().rawQuery("SELECT c.complete FROM media_cache c"
                + " JOIN media_items m ON m.media_item_id = c.media_item_id WHERE m.media_item_cloud_id = ?",
                new String[]{String.valueOf(cloudId)})) {
            if (!cursor.moveToNext() || cursor.getInt(0) == 0) {
                return null;
            }
        }
        File file = getCacheFile(component, cloudId);
        return file.isFile() ? file : null;
    }

    /**
     * Whether the media item's whole file is in the cache.
     */
    public boolean contains(long mediaItemId) {
        try (Cursor cursor = SyncManager.getInstance().getActiveDatabase().rawQuery(
                "SELECT complete FROM media_cache WHERE media_item_id = ?",
                new String[]{String.valueOf(mediaItemId)})) {
            return cursor.moveToNext() && cursor.getInt(0) != 0;
        }
    }

    public static File getCacheFile(AppComponent component, long cloudId) {
        return new File(new File(component.getCacheDir(), "media"), String.valueOf(cloudId));
    }

    public static Long findMediaItemId(SQLiteDatabase database, long cloudId) {
        try (Cursor cursor = database.rawQuery("SELECT media_item_id FROM media_items WHERE media_item_cloud_id = ?",
                new String[]{String.valueOf(cloudId)})) {
            return cursor.moveToNext() ? cursor.getLong(0) : null;
        }
    }
}
