package unnamed;

import android.graphics.Bitmap;

/**
 * A decoded bitmap with the cache key it is stored under, as it comes out of decoding and of a
 * source's transformation.
 */
public class TransformedImage extends ValueWithMetadata<Bitmap> {
    public TransformedImage(Bitmap bitmap, ImageKey key) {
        super(bitmap, key);
    }

    public Bitmap getBitmap() {
        return getValue();
    }
}
