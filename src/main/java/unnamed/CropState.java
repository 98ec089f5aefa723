/*
 * Replays a crop on the editor's current bitmap by turning the stored fractions into pixel bounds
 * that stay inside the bitmap and are at least one pixel wide and high.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * A crop to replay on the full image: the kept area as fractions of the image, 0 to 1 from its
 * left and top.
 */
public class CropState implements Dispatchable {
    private static final long serialVersionUID = 1L;

    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public CropState(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void dispatch(BitmapEditor bitmapEditor) {
        Bitmap bitmap = bitmapEditor.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int x = clamp(Math.round(left * width), 0, width - 1);
        int y = clamp(Math.round(top * height), 0, height - 1);
        // Example: on a 200 by 100 bitmap, left 0.25 and right 0.75 give x 50 and width 100. A
        // right at or below left still gives width 1, and a right past 1 is cut at the image edge.
        int cropWidth = clamp(Math.round(right * width) - x, 1, width - x);
        int cropHeight = clamp(Math.round(bottom * height) - y, 1, height - y);
        bitmapEditor.setImage(Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
