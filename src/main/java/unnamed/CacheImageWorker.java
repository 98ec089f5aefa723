/*
 * Loads the bitmap for one ImageSourceRequest. A sample already in the disk cache is used first;
 * otherwise ImageDecoder.decode fetches the source through the callback below. A null result fails
 * the request, and any other result is handed to request.onDecoded, after optional caching.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import okio.Okio;
import okio.Sink;

public final class CacheImageWorker extends ImageWorker {

    public CacheImageWorker(AppComponent c, ImageSourceRequest r) {
        super(c, r);
    }

    public final void onLoadFailed(ImageKey cacheKey, ImageOrigin src) {
        // Covers, avatars and other images of no media item fail too.
        MediaItem5 mediaItem = src.getMediaItem();
        long mediaItemId = mediaItem != null ? mediaItem.getId() : Long.MIN_VALUE;

        AppLog.error("ICServerWorker", "onFailed: cacheKey = %s; mediaItemId = %d", cacheKey.get(), mediaItemId);

        request.fail(3);
    }

    public final void cacheResult(final ImageKey key, final BitmapHolder holder) {
        ImageSourceRequest r = request;
        // Results of requests whose state is 3 are kept out of both the memory cache and the disk
        // thumbnails; every other state stores the bitmap in both.
        boolean isUsuallyResolution = r.getState() == 3;

        if (!isUsuallyResolution) {
            getComponent().getMemoryCache().put(key, holder.getBitmap());
            getComponent().getDiskCache().putThumbnail(key, holder.getBitmap());
        }
    }

    @Override
    public void run() {
        if (request.isCancelled()) {
            return;
        }

        final ImageOrigin source = request.getSource();
        final ImageKey cacheKey = source.getKey();
        final boolean shouldCacheOriginal = source.isCacheable();
        final ImageSampleDiskCache diskCache = getComponent().getDiskCache();

        // A sample kept on disk is decoded from there, without fetching the image again.
        final BitmapHolder cached = diskCache.getBitmap(cacheKey, request.getTargetSize());
        if (cached != null) {
            request.onDecoded(cached);
            return;
        }

        // Sources not marked cacheable are decoded straight from the stream. Cacheable ones are
        // written whole to a disk-cache file, and the holder returned by diskCache.put becomes the
        // result.
        BitmapHolder bitmapHolder = ImageDecoder.decode(request, (ImageDecoder.DecodeSource dec, ImageSize opt) -> {
            if (!shouldCacheOriginal) {
                Bitmap bitmap = BitmapFactory.decodeStream(dec.getStream());
                return bitmap != null ? new BitmapHolder(5, bitmap, opt) : null;
            }

            return diskCache.put(cacheKey, (File out) -> {
                Sink sink = Okio.sink(out);

                try {
                    dec.getBufferedSource().readAll(sink);
                    sink.flush();
                } finally {
                    // The sink is closed even when readAll throws, and the exception still leaves
                    // the callback.
                    Utilities.closeQuietly(sink);
                }

                return true;
            }, opt);
        });

        // A null holder ends the request through onLoadFailed, and onDecoded is not called.
        if (bitmapHolder == null) {
            onLoadFailed(cacheKey, source);
            return;
        }

        // Only cacheable sources are cached here; streams decoded directly skip both caches.
        if (shouldCacheOriginal) {
            cacheResult(cacheKey, bitmapHolder);
        }

        request.onDecoded(bitmapHolder);
    }
}
