/*
 * Drives a rotating wallpaper image on the handler thread it was built on. Two self-reposting
 * runnables share the handler. updateTask either restores the saved image while its display time
 * lasts or starts a new image task, and requestRunnable periodically asks WallpaperService for new
 * data. A finished request stores the item, saves its id and feeds two thumbnail loaders, whose
 * results become the full and mini bitmaps handed to the listener. pause cancels loaders, the task
 * and both runnables, while resume and cancel post them again.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.mediaviewer.MediaViewerActivity;
import com.brirotix.ui.sidebar.SidebarActivity;
import com.brirotix.wallpaper.settings.WallpaperSettingsActivity_;

public final class WallpaperModel implements ImageDisplayUtil.BitmapLoader, WallpaperImageTask.ThumbnailCallback {
    public final Handler handler;
    public final Runnable updateRunnable;
    public final Runnable requestRunnable = () -> scheduleRequest();
    public final Context context;
    public final WallpaperPreferences settings;
    public final ThumbnailLoader thumbnailLoader;
    public final ThumbnailLoader miniLoader;
    public Bitmap thumbnail;
    public Bitmap miniThumbnail;
    /**
     * Display period in milliseconds, set only by loadSettings and 0 until it runs.
     */
    public int intervalLimit;
    /**
     * Toggled by onRequestFinished; it starts true when the wallpaper is enabled and a request is
     * already pending.
     */
    public boolean loading = false;
    public ImageDisplayUtil.ImageViewCallback listener;
    public MediaItem5 request;
    public boolean wallpaperEnabled;
    /**
     * False between a finished request and its first successful thumbnail; onThumbnail uses it to
     * decide on a transition.
     */
    public boolean thumbnailReady;
    /**
     * Running image task, held so it can be cancelled.
     */
    public AsyncTask task;

    public WallpaperModel(
            Context context,
            WallpaperPreferences settings,
            boolean wallpaperEnabled
    ) {
        this.handler = new Handler(Looper.myLooper());
        this.updateRunnable = () -> updateTask();
        this.context = context;
        this.settings = settings;
        this.wallpaperEnabled = wallpaperEnabled;
        loading = wallpaperEnabled && WallpaperService.isRequestPending();
        thumbnailLoader = new ThumbnailLoader(false);
        thumbnailLoader.setListener((success, bitmap) -> onThumbnail(success, bitmap));
        miniLoader = new ThumbnailLoader(true);
        miniLoader.setListener((success, bitmap) -> onMiniThumbnail(success, bitmap));
    }

    private void scheduleRequest() {
        requestWallpaper(false);
    }

    private void forceRequest() {
        requestWallpaper(true);
    }

    public final void updateTask() {
        // This local is the display period minus the fade time, not the field; 60000 and 1000 give
        // 59000.
        int intervalLimit = getRemainingDuration();
        int duration = getDisplayedDuration();
        AppLog.debug("WallpaperModel", "image displayed duration: %d", duration);
        long imageId = settings.getCurrentImageId();

        // Restore the saved image while its display time lasts; otherwise load a new one
        if (
                imageId != -1L &&
                        !WallpaperService.isRequestPending() &&
                        duration < intervalLimit
        ) {
            // Restores only when nothing is shown and no task is running, so repeated ticks never
            // start a second task.
            if ((thumbnail == null) && (task == null)) {
                restoreImage(imageId);
            }
        } else {
            if (task != null) {
                task.cancel(true);
                task = null;
            }
            loadNewImage();
            // loadNewImage reset the change time to now, so the full period applies.
            duration = 0;
        }
        // Reposts itself for the rest of the period: a 59000 limit after 20000 shown gives 39000,
        // and a negative remainder is clamped to 0.
        int postDuration = Math.max(0, intervalLimit - duration);
        AppLog.debug("WallpaperModel", "updateTask posted: %d", postDuration);
        handler.postDelayed(updateRunnable, postDuration);
    }

    @Override
    public void cancel() {
        // pause clears the thumbnail, so the posted updateTask restores or reloads the image and
        // the request timer is re-armed.
        pause();
        handler.post(updateRunnable);
        handler.post(requestRunnable);
    }

    @Override
    public void reset() {
        pause();
        WallpaperService.clear();
    }

    @Override
    public void setCallback(ImageDisplayUtil.ImageViewCallback callback) {
        this.listener = callback;
    }

    @Override
    public void create() {
        loadSettings();
    }

    @Override
    public void onRequestFinished(MediaItem5 item) {
        // A null item saves id -1, which updateTask treats as no saved image.
        long id = item != null ? item.getId() : -1L;
        // Each finish flips the flag: one arriving while loading clears it silently, and a
        // non-null one arriving while idle sets it and calls onLoadFinished.
        if (item == null || loading) {
            loading = false;
        } else {
            loading = true;
            if (listener != null) {
                listener.onLoadFinished();
            }
        }

        AppLog.info("WallpaperModel", "Request finished, saving id = %d", id);
        settings.setCurrentImageId(id);

        thumbnailReady = false;
        // Drops the task reference, so updateTask and restartUpdate may start a new one.
        task = null;
        request = item;
        if (listener != null) {
            // Loaders run only when there is a listener, since orientation and mode come from it,
            // and any earlier loads are cancelled first.
            cancelLoaders();
            int orientation = listener.getOrientation();
            int mode = listener.getMode();
            thumbnailLoader.load(item, orientation, mode);
            miniLoader.load(item, orientation, mode);
        }
    }

    @Override
    public Bitmap getCurrentBitmap() {
        return thumbnail;
    }

    @Override
    public void load(Context context, boolean isScrolling) {
        // Code 101 opens settings, 102 loads a new image unless scrolling, and 103 opens the media
        // viewer; any other value does nothing.
        int action = settings.getDoubleTapAction();
        switch (action) {
            case 101:
                openSettings(context);
                break;
            case 102:
                if (!isScrolling) {
                    restartUpdate();
                }
                break;
            case 103:
                openMediaViewer(context);
                break;
            default:
                break;
        }
    }

    @Override
    public Bitmap getBitmap() {
        return miniThumbnail;
    }

    public final void cancelLoaders() {
        thumbnailLoader.cancel();
        miniLoader.cancel();
    }

    public final void restartUpdate() {
        // Does nothing until a thumbnail is shown, or while a task runs; otherwise the update
        // timer restarts with the full remaining period.
        if (thumbnail != null && task == null) {
            handler.removeCallbacks(updateRunnable);
            loadNewImage();
            handler.postDelayed(updateRunnable, getRemainingDuration());
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    public final int getDisplayedDuration() {
        // Milliseconds since the last image change, narrowed to int.
        return (int) (System.currentTimeMillis() - settings.getLastImageChangeTimeMillis());
    }

    public final int getRemainingDuration() {
        return intervalLimit - settings.getFadeTransition();
    }

    @Override
    public void pause() {
        cancelLoaders();
        handler.removeCallbacks(updateRunnable);
        handler.removeCallbacks(requestRunnable);
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        // miniThumbnail is kept; clearing thumbnail makes the next updateTask restore the image.
        thumbnail = null;
        request = null;
    }

    @Override
    public void resume() {
        // Settings load first, so updateTask sees the current period. The forced request stamps
        // the refresh time, so the plain request after it only re-arms its timer.
        loadSettings();
        handler.post(updateRunnable);
        handler.post(() -> forceRequest());
        handler.post(requestRunnable);
    }

    public final void onMiniThumbnail(boolean success, Bitmap bitmap) {
        AppLog.info("WallpaperModel", "mini-thumbnail received, %s", success ? "success" : "failure");
        // A failed or null mini-thumbnail keeps the previous one.
        if (success && bitmap != null) {
            miniThumbnail = bitmap;
        }
    }

    public final void onThumbnail(boolean success, Bitmap bitmap) {
        AppLog.info("WallpaperModel", "thumbnail received, %s", success ? "success" : "failure");
        if (success) {
            Bitmap oldThumbnail = thumbnail;
            thumbnail = bitmap;
            if (listener != null) {
                // A transition is asked for only when an existing bitmap is replaced by the first
                // thumbnail of a new request.
                boolean needsTransition = oldThumbnail != null && !thumbnailReady;
                listener.onBitmapsReady(oldThumbnail, bitmap, needsTransition);
            }
            thumbnailReady = true;
        } else {
            // On failure the thumbnail field is kept, and the listener gets no old bitmap and no
            // transition.
            if (listener != null) {
                listener.onBitmapsReady(null, bitmap, false);
            }
        }
    }

    public final void openMediaViewer(Context context) {
        // Opens only when an item is loaded and that item has no caption.
        if (request != null && !request.hasCaption()) {

            Bundle contentBundle = MediaViewerActivity.createHelper(context)
                    .setSingleItem(request.getId())
                    .getExtras();

            // Picks the tablet or phone home route and attaches the open-media message carrying
            // the single-item bundle.
            FragmentRoute intent = (Utilities.isTablet(context) ? MenuFactory.homeRoutes.tablet() : MenuFactory.homeRoutes.phone())
                    .withMessage(R.id.message_open_media_view, contentBundle);

            App.navigate(context, intent, SidebarActivity.class);
        }
    }

    public final void openSettings(Context context) {
        Intent intent = new Intent(context, WallpaperSettingsActivity_.class);
        // NEW_TASK combined with CLEAR_TASK starts settings in a fresh task, kept out of recents.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        String settingsTag = "EXTRA_START_FROM_SETTINGS";
        intent.putExtra(settingsTag, false);
        context.startActivity(intent);
    }

    public final void requestWallpaper(boolean force) {
        long duration = System.currentTimeMillis() - settings.getLastDataRefreshTimeMillis();
        int period = ImageDisplayUtil.defaultTimeoutMs;

        // Refreshes when the period has passed, or when forced; the refresh time is stamped before
        // the request is made.
        if (duration > period || force) {
            settings.setLastDataRefreshTimeMillis(System.currentTimeMillis());
            WallpaperService.request(context, this);
            duration = 0;
        }
        handler.removeCallbacks(requestRunnable);
        // Replaces any pending check with one due when the period ends; a refresh 10000 ms ago
        // with a 60000 ms period posts it in 50000 ms.
        handler.postDelayed(requestRunnable, period - duration);
    }

    public final void loadNewImage() {
        AppLog.debug("WallpaperModel", "new image");
        // Stamps the change time before starting, so getDisplayedDuration counts from now, and
        // drops the old mini-thumbnail.
        settings.setLastImageChangeTimeMillis(System.currentTimeMillis());
        miniThumbnail = null;

        task = new WallpaperImageTask(context, this)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void restoreImage(long id) {
        AppLog.info("WallpaperModel", "restoring id = %d", id);
        // Same task type, but given the saved id.
        task = new WallpaperImageTask(context, this, id)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void loadSettings() {
        // Debug mode overrides both configured display times with threeSecondsMs.
        if (settings.isDebugMode()) {
            intervalLimit = ImageDisplayUtil.threeSecondsMs;
        } else {
            if (wallpaperEnabled) {
                intervalLimit = settings.getPreviewDisplayTime();
            } else {
                intervalLimit = settings.getImageDisplayTime();
            }
        }
        boolean scrolling = settings.isScrollingEffectEnabled();
        int fadeMs = settings.getFadeTransition();
        // A fade of 0 ms turns cross-fading off.
        boolean crossFadeEnabled = fadeMs != 0;
        if (listener != null) {
            listener.onBusyChanged(scrolling);
            listener.onStateChanged(crossFadeEnabled, fadeMs);
        }
    }
}
