package unnamed;

import android.graphics.Bitmap;

/**
 * Gives the frames of a multi-frame image by index.
 */
public interface FrameSource {
    /**
     * Null when the frame can't be decoded.
     */
    Bitmap getFrame(int index);
}
