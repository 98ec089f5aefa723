/*
 * Single-method callback through which a Bitmap is handed to its implementer.
 */
package unnamed;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);
}
