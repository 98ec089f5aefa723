package unnamed;

import android.content.Context;

/**
 * Where an image comes from. A source has a cache key, made from its prefix and its id, and a
 * descriptor that load fills with what a worker needs to fetch or decode the image (a URI, a
 * path, URLs by size...).
 */
public abstract class ImageOrigin {
    public ImageKey cacheKey;
    public SourceDescriptor holder;

    public ImageKey getKey() {
        return cacheKey;
    }

    /**
     * Fills the descriptor. Sources whose key is all a worker needs leave it unset.
     */
    public void load(Context context) {
    }

    public SourceDescriptor getDescriptor() {
        return holder;
    }

    public StorageLocation getType() {
        return StorageLocation.INTERNAL;
    }

    /**
     * Whether a decoded image may be written to the caches.
     */
    public boolean isCacheable() {
        return true;
    }

    /**
     * The media item the image belongs to; null for sources that are not a media item's.
     */
    public MediaItem5 getMediaItem() {
        return null;
    }

    /**
     * Applied to the decoded bitmap before it is delivered; null when the image is shown as
     * decoded.
     */
    public BitmapTransformation getTransformation() {
        return null;
    }

    /**
     * The prefix of the cache key.
     */
    public abstract String getPrefix();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + cacheKey + "}";
    }
}
