package unnamed;

import android.graphics.Bitmap;

/**
 * A decoded bitmap with where it came from. Origins: 1 and 2 are taken as they are, 3 comes from
 * the disk sample cache, 4 from a local decode and 5 from a network decode.
 */
public class BitmapHolder {
    public final int origin;
    public final ImageSize thumbType;
    public Bitmap bitmap;

    public BitmapHolder(int origin, Bitmap bitmap) {
        this(origin, bitmap, (ImageSize) null);
    }

    public BitmapHolder(int origin, Bitmap bitmap, ImageSize thumbType) {
        this.origin = origin;
        this.bitmap = bitmap;
        this.thumbType = thumbType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getOrigin() {
        return origin;
    }

    public ImageSize getThumbType() {
        return thumbType;
    }

    /**
     * Drops this holder's reference. The bitmap is not recycled, since a cache or another view may
     * still draw it; it is freed once nothing refers to it.
     */
    public void release() {
        bitmap = null;
    }
}
