package unnamed;

import android.graphics.Bitmap;

/**
 * What ImageLoader gives a request: the bitmap, or the error that stopped it, and whether it
 * came from a saved redirect target.
 */
public class ImageResult {
    public final ImageRequest request;
    public final Exception error;
    public final boolean fromCache;
    public final Bitmap bitmap;

    public ImageResult(ImageRequest request, Exception error, boolean fromCache, Bitmap bitmap) {
        this.request = request;
        this.error = error;
        this.fromCache = fromCache;
        this.bitmap = bitmap;
    }
}
