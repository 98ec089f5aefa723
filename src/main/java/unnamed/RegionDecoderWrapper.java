/*
 * Adapts a region decoder from a DecoderClient to the ImageRegionDecoder interface. getSize opens
 * the decoder and must succeed before decodeRegion, isReady or recycle do anything. Before that
 * they return null or false, or do nothing. The orientation comes from ExifRotator.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;

public class RegionDecoderWrapper implements ImageRegionDecoder {

    public final DecoderClient decoderFactory;
    public RegionDecoderClient regionDecoder;

    public RegionDecoderWrapper(DecoderClient decoderFactory) {
        this.decoderFactory = decoderFactory;
    }

    @Override
    public Point getSize(Context context, Uri uri) throws Exception {
        // Each call opens a new decoder and stores it in place of the current one.
        regionDecoder = decoderFactory.openRegionDecoder(uri);
        if (regionDecoder != null) {
            Point point = regionDecoder.getImageSize();
            if (point != null) {
                return point;
            }
        }
        // A plain Exception is thrown when the decoder cannot be opened or reports no size.
        throw new Exception();
    }

    @Override
    public Bitmap decodeRegion(Rect sRect, int sampleSize) {
        if (regionDecoder != null) {
            return regionDecoder.decodeRegion(sRect, sampleSize);
        }
        return null;
    }

    @Override
    public boolean isReady() {
        // Ready only when a decoder is open and reports itself alive.
        return regionDecoder != null && regionDecoder.isAlive();
    }

    @Override
    public void recycle() {
        if (regionDecoder != null) {
            regionDecoder.recycle();
        }
    }

    @Override
    public int getOrientation(Context context, Uri uri) throws IOException {
        return ExifRotator.getRotation(context, uri);
    }

}
