package unnamed;

import android.graphics.Bitmap;

/**
 * Loads a media item's picture for the wallpaper at the wallpaper's width and height, or, as the
 * mini loader, a copy no larger than a thumbnail. The listener hears whether it worked and gets
 * the bitmap.
 */
public final class ThumbnailLoader {

    public interface Listener {
        void onThumbnail(boolean success, Bitmap bitmap);
    }

    public final boolean mini;
    public final ImageSourceLoader loader = new ImageSourceLoader();
    public Listener listener;

    public ThumbnailLoader(boolean mini) {
        this.mini = mini;
        loader.setListener(new ImageSourceRequest.Listener() {
            @Override
            public void onError(FailedRequestInfo error) {
                if (listener != null) {
                    listener.onThumbnail(false, null);
                }
            }

            @Override
            public void onSuccess(BitmapResult info) {
                if (listener != null) {
                    listener.onThumbnail(true, info.getBitmap());
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Replaces any load still running. The mini loader keeps the aspect of width by height within
     * the thumbnail size.
     */
    public void load(MediaItem5 item, int width, int height) {
        // No item (the sources have none) loads nothing.
        loader.setRequest(item != null ? new SuggestionViewModel(item) : null);
        if (mini && width > 0 && height > 0) {
            float scale = Math.min(1f, (float) ImageSize.THUMB.getPixelSize() / Math.max(width, height));
            width = Math.max(1, Math.round(width * scale));
            height = Math.max(1, Math.round(height * scale));
        }
        loader.load(width, height);
    }

    public void cancel() {
        loader.cancel();
    }
}
