package unnamed;

/**
 * The picture of a container, such as a drive: the image of the item that stands for it. Cached by
 * the container's id.
 */
public class MediaItemImageSource extends ImageSource2 {
    public final MediaItem4 container;

    public MediaItemImageSource(MediaItem4 container) {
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
