package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.brirotix.R;

/**
 * The live wallpaper's surface as WallpaperController draws on it: a bitmap fills the surface
 * height, shifted across its extra width by the offset factor, at the given alpha over black;
 * with nothing to show it is filled with the app's background colour.
 */
public class WallpaperSurface implements ImageDisplayUtil.SizedBitmapView {
    public final Context context;
    public final SurfaceHolder holder;
    public final boolean preview;

    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final RectF destination = new RectF();

    public int width;
    public int height;

    public WallpaperSurface(Context context, SurfaceHolder holder, boolean preview) {
        this.context = context;
        this.holder = holder;
        this.preview = preview;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Draws the placeholder.
     */
    @Override
    public void release() {
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(ContextColors.getColor(context, R.color.main_background));
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * A bitmap narrower than the surface, such as the half-size one drawn at once, is scaled up
     * to cover it; the offset factor places the part that does not fit, 0.5 centring it.
     */
    @Override
    public void showBitmap(Bitmap bitmap, int alpha, float offsetFactor, boolean immediate) {
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            int surfaceWidth = width > 0 ? width : canvas.getWidth();
            int surfaceHeight = height > 0 ? height : canvas.getHeight();
            float scale = Math.max((float) surfaceHeight / bitmap.getHeight(), (float) surfaceWidth / bitmap.getWidth());
            float scaledWidth = bitmap.getWidth() * scale;
            float scaledHeight = bitmap.getHeight() * scale;
            float left = (surfaceWidth - scaledWidth) * offsetFactor;
            float top = (surfaceHeight - scaledHeight) / 2;
            destination.set(left, top, left + scaledWidth, top + scaledHeight);

            canvas.drawColor(Color.BLACK);
            paint.setAlpha(alpha);
            canvas.drawBitmap(bitmap, null, destination, paint);
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }
}
