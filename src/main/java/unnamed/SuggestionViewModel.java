package unnamed;

/**
 * The picture of one media item, given by the item or by its cloud id alone. Cached by the cloud
 * id.
 */
public class SuggestionViewModel extends ImageSource2 {
    /**
     * Null when only the cloud id is known.
     */
    public final MediaItem5 mediaItem;
    public final long remoteId;

    public SuggestionViewModel(long remoteId) {
        this.mediaItem = null;
        this.remoteId = remoteId;
        // The cache key prefix matches getPrefix.
        this.cacheKey = new SimpleCacheKey("media-item-", remoteId);
    }

    public SuggestionViewModel(MediaItem5 mediaItem) {
        this.mediaItem = mediaItem;
        this.remoteId = mediaItem.getMediaItemId();
        this.cacheKey = new SimpleCacheKey("media-item-", remoteId);
    }

    @Override
    public MediaItem5 getMediaItem() {
        return mediaItem;
    }

    @Override
    public String getPrefix() {
        return "media-item-";
    }
}
