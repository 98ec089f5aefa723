package unnamed;

import android.content.Context;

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

    /**
     * The item's file, as the app's provider opens it: the copy on the device or the cached cloud
     * file. A cloud id alone names no row of the provider.
     */
    @Override
    public void load(Context context) {
        if (mediaItem != null) {
            SourceDescriptor descriptor = new SourceDescriptor();
            descriptor.setUri(MediaUris.getMediaFileUri(mediaItem.getId()));
            holder = descriptor;
        }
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
