package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/**
 * Finds the live wallpaper's image off the main thread and hands it to the callback on the main
 * thread, null when there is none: the saved image by its id, or else the next image of
 * WallpaperService's list, which is filled again first when empty. A cancelled task hands nothing
 * on.
 */
public final class WallpaperImageTask extends AsyncTask<Void, Void, MediaItem5> {

    public interface ThumbnailCallback {
        void onRequestFinished(MediaItem5 item);
    }

    public final Context context;
    public final ThumbnailCallback callback;
    /**
     * -1 asks for the next image.
     */
    public final long id;

    public WallpaperImageTask(Context context, ThumbnailCallback callback) {
        this(context, callback, -1L);
    }

    public WallpaperImageTask(Context context, ThumbnailCallback callback, long id) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.id = id;
    }

    @Override
    protected MediaItem5 doInBackground(Void... params) {
        if (id == -1L) {
            MediaItem5 next = WallpaperService.nextItem();
            if (next == null) {
                WallpaperService.reload(context);
                next = WallpaperService.nextItem();
            }
            return next;
        }
        List<MediaItem5> found = WallpaperService.loadItems(context, new long[] {id});
        return found.isEmpty() ? null : found.get(0);
    }

    @Override
    protected void onPostExecute(MediaItem5 item) {
        callback.onRequestFinished(item);
    }
}
