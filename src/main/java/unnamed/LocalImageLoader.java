package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads an image that is on the device: decodes the source's stream directly, without the
 * network and without caching the original.
 */
public final class LocalImageLoader extends ImageWorker {

    public LocalImageLoader(AppComponent component, ImageSourceRequest request) {
        super(component, request);
    }

    @Override
    public void run() {
        // Cancelled requests return before any decode.
        if (request.isCancelled()) {
            return;
        }
        BitmapHolder bitmapHolder = ImageDecoder.decode(request, (ImageDecoder.DecodeSource dec, ImageSize opt) -> {
            Bitmap bitmap = BitmapFactory.decodeStream(dec.getStream());
            return bitmap != null ? new BitmapHolder(5, bitmap, opt) : null;
        });
        if (bitmapHolder == null) {
            AppLog.error("LocalImageLoader", "decode failed: %s", request);
            request.fail(3);
            return;
        }
        request.onDecoded(bitmapHolder);
    }
}
