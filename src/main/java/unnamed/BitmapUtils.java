package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Wraps bitmaps into drawables for the players' artwork, and shapes and blurs bitmaps.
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

    /**
     * Draws the source scaled into the target over the background colour, blurs the target in
     * place with the given radius and tints it with the overlay colour.
     */
    public static void blur(Bitmap target, Bitmap source, int radius, int backgroundColor, int overlayColor) {
        Canvas canvas = new Canvas(target);
        canvas.drawColor(backgroundColor);
        canvas.drawBitmap(source, null, new Rect(0, 0, target.getWidth(), target.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        StackBlur.blurArgb(target, radius);
        canvas.drawColor(overlayColor);
    }
}
