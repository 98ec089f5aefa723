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

    /**
     * The bitmap embossed: each pixel's colour channels become mid-grey plus the difference
     * between its lower-right and upper-left neighbours, edges clamped, alpha kept. In place when
     * inPlace is set (the bitmap must be mutable), else into a new bitmap.
     */
    public static Bitmap emboss(Bitmap source, boolean inPlace) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        int[] result = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int before = pixels[Math.max(y - 1, 0) * w + Math.max(x - 1, 0)];
                int after = pixels[Math.min(y + 1, h - 1) * w + Math.min(x + 1, w - 1)];
                int pixel = pixels[y * w + x] & 0xff000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    int value = 128 + ((after >> shift) & 0xff) - ((before >> shift) & 0xff);
                    pixel |= Math.max(0, Math.min(255, value)) << shift;
                }
                result[y * w + x] = pixel;
            }
        }
        Bitmap target = inPlace ? source : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        target.setPixels(result, 0, w, 0, 0, w, h);
        return target;
    }
}
