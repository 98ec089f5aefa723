/*
 * Mutable holder for one image decode: its crop, source and destination rectangles, its sample
 * size, its thumbnail, and volatile finished and cancelled flags that other threads can read.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;

public final class ImageDecodeState {
    public Rect cropRect;
    public Rect srcRect;
    public Rect destRect;
    public int sampleSize;

    public volatile boolean finished;
    public volatile boolean cancelled;

    public Bitmap thumbnail;
}
