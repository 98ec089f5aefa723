package unnamed;

import android.content.Context;

/**
 * The cover art of a playing track, from the cover URLs its metadata carries; cached by the
 * track's file id.
 */
public class AlbumItemInfo extends AspectRatioSelector {
    public final MediaMetadata metadata;

    public AlbumItemInfo(MediaMetadata metadata) {
        this.metadata = metadata;
        // The cache key prefix matches getPrefix.
        this.cacheKey = new SimpleCacheKey("album-item-", metadata.getFileId());
    }

    @Override
    public StorageLocation getType() {
        return StorageLocation.INTERNAL;
    }

    @Override
    public void load(Context context) {
        SourceDescriptor urls = new SourceDescriptor();
        urls.getUrlMap().put(ImageSize.MEDIUM, metadata.getMediumUrl());
        urls.getUrlMap().put(ImageSize.LARGE, metadata.getLargeUrl());
        holder = urls;
    }

    /**
     * Album covers are square.
     */
    @Override
    public float getAspectRatio() {
        return 1.0f;
    }

    @Override
    public String getPrefix() {
        return "album-item-";
    }
}
