/*
 * Releases each bitmap holder as the LruCache drops it, whether through eviction, explicit removal
 * or replacement by put.
 */
package unnamed;

import android.util.LruCache;

public class EvictionAwareLruCache extends LruCache<ImageKey, BitmapHolder> {

    public EvictionAwareLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public void entryRemoved(boolean evicted, ImageKey key, BitmapHolder oldValue, BitmapHolder newValue) {
        oldValue.release();
    }
}
