package unnamed;

/**
 * Where a media item known by its cloud id is loaded from.
 */
public final class MediaItemSource implements MediaSource {
    public final long mediaItemId;

    public MediaItemSource(long mediaItemId) {
        this.mediaItemId = mediaItemId;
    }
}
