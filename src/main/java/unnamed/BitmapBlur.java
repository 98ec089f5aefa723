/*
 * Blurs a bitmap vertically only: each column is averaged over a window of 2*width+1 rows, and
 * rows past the top or bottom edge are replaced by the edge row. The window sums are kept running
 * per column, so after the first row each pixel costs one added row and one removed row. Alpha is
 * set fully opaque in the output.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapBlur {

    public static Bitmap blur(Bitmap bitmap, int width) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] resultPixels = new int[w * h];

        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        bitmap.getPixels(resultPixels, 0, w, 0, 0, w, h);

        // Для каждого столбца
        for (int i = 0; i < w; i++) {
            int sr = 0;
            int sg = 0;
            int sb = 0;
            for (int j = 0; j < h; j++) {
                if (j == 0) {
                    // The first row seeds the sums over the whole window; with width 1 it reads
                    // rows -1, 0, 1, clamped to 0, 0, 1, so the edge row counts twice.
                    for (int k = -width; k <= width; k++) {
                        int row = clampIndex(j + k, h);
                        int pixel = pixels[row * w + i];
                        sr += Color.red(pixel);
                        sg += Color.green(pixel);
                        sb += Color.blue(pixel);
                    }
                } else {
                    // Slide the window down one row: add the row entering at j+width and drop the
                    // row that left at j-1-width, clamped exactly as in the seed, so the sum
                    // matches a fresh window sum.
                    int rm = clampIndex(j + width, h);
                    int tmp = pixels[rm * w + i];
                    int rr = Color.red(tmp);
                    int rg = Color.green(tmp);
                    int rb = Color.blue(tmp);

                    rm = clampIndex(j - 1 - width, h);
                    tmp = pixels[rm * w + i];
                    int rsr = Color.red(tmp);
                    int rsg = Color.green(tmp);
                    int rsb = Color.blue(tmp);

                    sr = sr - rsr + rr;
                    sg = sg - rsg + rg;
                    sb = sb - rsb + rb;

                }
                int size = width * 2 + 1;

                // Integer division truncates the average, and the source alpha is discarded.
                resultPixels[j * w + i] = Color.argb(255, clampColor(sr / size), clampColor(sg / size), clampColor(sb / size));
            }
        }

        return Bitmap.createBitmap(resultPixels, w, h, bitmap.getConfig());
    }

    /**
     * Limits a channel value to the range 0 to 255.
     */
    public static int clampColor(int q) {
        if (q < 0) {
            return 0;
        }
        if (q > 255) {
            return (255);
        }
        return q;
    }

    /**
     * Maps an out-of-range row to the nearest edge of n rows; n must be positive.
     */
    public static int clampIndex(int q, int n) {
        if (q < 0) {
            return 0;
        }
        if (q >= n) {
            return (n - 1);
        }
        return q;
    }

}
