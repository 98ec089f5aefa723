/*
 * Sets a view's frame with View.setLeftTopRightBottom when the runtime provides it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

public class ViewBoundsCompat extends BaseViewCompat {

    public static boolean nativeBoundsSupported = true;

    @Override
    @SuppressLint("NewApi")
    public void setBounds(View v, int left, int top, int right, int bottom) {
        if (nativeBoundsSupported) {
            try {
                v.setLeftTopRightBottom(left, top, right, bottom);
            } catch (NoSuchMethodError error) {
                // Static, so after one missing-method failure every later call does nothing.
                nativeBoundsSupported = false;
            }
        }
    }
}
