package unnamed;

import android.graphics.Bitmap;

/**
 * Wraps bitmaps into drawables for the players' artwork.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * A drawable that fills its bounds with the whole bitmap, keeping its aspect ratio and
     * cropping what overflows.
     */
    public static ScaledBitmapDrawable toScaledDrawable(Bitmap bitmap) {
        return new ScaledBitmapDrawable(bitmap, ScaledBitmapDrawable.ScaleMode.AspectFill);
    }
}
