package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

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

    /**
     * The bitmap clipped to the oval inscribed in it, a circle for a square one, on a transparent
     * ground.
     */
    public static Bitmap roundCorners(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawOval(new RectF(0, 0, source.getWidth(), source.getHeight()), paint);
        return result;
    }
}
