/*
 * Contract for a decoder that reports an image's size and orientation for a Uri, returns bitmaps
 * for rectangular regions at a given sample size, and exposes readiness and recycle hooks.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;

public interface ImageRegionDecoder {
    void recycle();

    Point getSize(Context context, Uri uri) throws Exception;

    int getOrientation(Context context, Uri uri) throws IOException;

    Bitmap decodeRegion(Rect region, int sampleSize);

    boolean isReady();
}
