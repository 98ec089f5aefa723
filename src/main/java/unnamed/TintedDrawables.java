package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Turns drawable resources, vector ones included, into bitmaps, optionally painted in one colour.
 */
public final class TintedDrawables {
    private TintedDrawables() {
    }

    /**
     * The drawable at its own size; a bitmap resource gives its bitmap as it is. Null when the
     * resource has no size.
     */
    public static Bitmap getBitmap(Context context, int resId) {
        return render(context, resId, null);
    }

    /**
     * The drawable at its own size with every opaque pixel painted in color.
     */
    public static Bitmap getTintedBitmap(Context context, int resId, int color) {
        return render(context, resId, new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    private static Bitmap render(Context context, int resId, PorterDuffColorFilter filter) {
        Drawable drawable = AppCompatResources.getDrawable(context, resId);
        if (drawable == null) {
            return null;
        }
        if (filter == null && drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable = drawable.mutate();
        drawable.setBounds(0, 0, width, height);
        if (filter != null) {
            drawable.setColorFilter(filter);
        }
        drawable.draw(canvas);
        return bitmap;
    }
}
