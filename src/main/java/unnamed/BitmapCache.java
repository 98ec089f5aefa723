package unnamed;

import android.graphics.Bitmap;

/**
 * Decoded images in memory by their keys, the least recently used dropped once the cache holds
 * more than an eighth of the heap. A lookup hands out a holder of its own, which the caller
 * releases; the cache keeps its bitmap.
 */
public final class BitmapCache {
    public final EvictionAwareLruCache cache;

    public BitmapCache() {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new EvictionAwareLruCache(maxKb) {
            @Override
            protected int sizeOf(ImageKey key, BitmapHolder value) {
                Bitmap bitmap = value.getBitmap();
                return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    public void put(ImageKey key, Bitmap bitmap) {
        cache.put(key, new BitmapHolder(1, bitmap));
    }

    public BitmapHolder get(ImageKey key) {
        BitmapHolder held = cache.get(key);
        return held == null ? null : new BitmapHolder(held.getOrigin(), held.getBitmap(), held.getThumbType());
    }
}
