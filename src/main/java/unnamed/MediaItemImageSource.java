package unnamed;

/**
 * The picture of a container, such as a drive: the image of the item that stands for it. Cached by
 * the container's id.
 */
public class MediaItemImageSource extends ImageOrigin {
    public final MediaContainer container;

    public MediaItemImageSource(MediaContainer container) {
        this.container = container;
        // The cache key prefix matches getPrefix.
        this.cacheKey = new SimpleCacheKey("container-", container.getId());
    }

    @Override
    public MediaItem5 getMediaItem() {
        return container.getMediaItem();
    }

    @Override
    public String getPrefix() {
        return "container-";
    }
}
