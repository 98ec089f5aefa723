package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.brirotix.BriroTixApplication;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Brings a file that an editor wrote into the library: the media store scans it, the media store
 * refresh adds it to media_items, and the callback gets the new row's id once it is there.
 */
public final class OutputImporter {

    /**
     * The media item made from the file.
     */
    public static final class Result {
        public final Long mediaItemId;

        public Result(Long mediaItemId) {
            this.mediaItemId = mediaItemId;
        }
    }

    /**
     * One import waits per fragment; a new one replaces it.
     */
    public static final Map<Fragment, ContentObserver> observers = new WeakHashMap<>();

    public static void importFile(Fragment fragment, String path, ResultCallback<Result> callback) {
        cancel(fragment);
        final Context context = BriroTixApplication.getInstance().getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        ContentObserver observer = new ContentObserver(BackgroundHandler.getInstance()) {
            @Override
            public void onChange(boolean selfChange) {
                Long mediaItemId = findMediaItemId(context, path);
                if (mediaItemId != null) {
                    mainHandler.post(() -> callback.onResult(new Result(mediaItemId)));
                }
            }
        };
        observers.put(fragment, observer);
        context.getContentResolver().registerContentObserver(CollectionSortColumns.MEDIA_ITEMS.uri, true, observer);
        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                (scannedPath, uri) -> MediaStoreRefresher.enqueueRefresh(context, uri));
    }

    public static void cancel(Fragment fragment) {
        ContentObserver observer = observers.remove(fragment);
        if (observer != null) {
            BriroTixApplication.getInstance().getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * The id of the media_items row whose local copy is at path, or null without one.
     */
    public static Long findMediaItemId(Context context, String path) {
        String id = new ContentQuery(context, CollectionSortColumns.MEDIA_ITEMS.uri)
                .where(MediaColumns.LOCAL_FILE_PATH.eq(path))
                .queryString(MediaColumns.ID);
        return id != null ? Long.valueOf(id) : null;
    }
}
