/*
 * Computes where a bitmap lands when it is scaled to fit inside a view with its aspect ratio kept,
 * centred along the axis that has spare room.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class ImageFitUtils {

    public static Rect getFitBounds(Bitmap bitmap, View view) {
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        final int viewWidth = view.getWidth();
        final int viewHeight = view.getHeight();
        return computeFitBounds(bitmapWidth, bitmapHeight, viewWidth, viewHeight);
    }

    public static Rect computeFitBounds(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
        final double ratioW = (double) viewWidth / (double) bitmapWidth;
        final double ratioH = (double) viewHeight / (double) bitmapHeight;
        double fittedH, fittedW;
        // scale image and keep aspect ratio
        if (ratioW <= ratioH) {
            fittedW = viewWidth;
            fittedH = (double) bitmapHeight * viewWidth / bitmapWidth;
        } else {
            fittedH = viewHeight;
            fittedW = (double) bitmapWidth * viewHeight / bitmapHeight;
        }
        int offsetY, offsetX;
        // Continuing that example, offsetY is round((100 - 50) / 2) = 25, which gives the rect (0,
        // 25, 100, 75).
        if (fittedW == viewWidth) {
            offsetX = 0;
            offsetY = (int) Math.round((viewHeight - fittedH) / 2);
        } else {
            offsetY = 0;
            offsetX = (int) Math.round((viewWidth - fittedW) / 2);
        }
        // Ceil rounds a fractional fitted size up, so the rect never falls short of the scaled
        // image.
        return new Rect(offsetX, offsetY, (int) Math.ceil(fittedW) + offsetX, (int) Math.ceil(fittedH) + offsetY);
    }
}
