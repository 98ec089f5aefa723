package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes parts of a large image at a chosen sample size with the platform's
 * BitmapRegionDecoder, so the tiled image view never holds the whole image at full size. One
 * region is decoded at a time.
 */
public class DefaultRegionDecoder implements ImageRegionDecoder {
    public final Object decoderLock = new Object();
    public BitmapRegionDecoder decoder;

    /**
     * Opens the image and returns its size in pixels.
     */
    @Override
    public Point getSize(Context context, Uri uri) throws Exception {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("Can't open " + uri);
            }
            synchronized (decoderLock) {
                decoder = BitmapRegionDecoder.newInstance(in, false);
                return new Point(decoder.getWidth(), decoder.getHeight());
            }
        }
    }

    @Override
    public int getOrientation(Context context, Uri uri) throws IOException {
        return ExifRotator.getRotation(context, uri);
    }

    /**
     * Null before getSize, after recycle, or when the region can't be decoded.
     */
    @Override
    public Bitmap decodeRegion(Rect region, int sampleSize) {
        synchronized (decoderLock) {
            if (decoder == null || decoder.isRecycled()) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return decoder.decodeRegion(region, options);
        }
    }

    @Override
    public boolean isReady() {
        synchronized (decoderLock) {
            return decoder != null && !decoder.isRecycled();
        }
    }

    @Override
    public void recycle() {
        synchronized (decoderLock) {
            if (decoder != null) {
                decoder.recycle();
            }
        }
    }
}
