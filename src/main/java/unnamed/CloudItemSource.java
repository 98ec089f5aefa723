package unnamed;

/**
 * Where a media item that only the cloud holds is loaded from: its cloud id, whether it is in the
 * trash, whether it is deleted, and its media type.
 */
public final class CloudItemSource implements MediaSource {
    public final long id;
    public final boolean trashed;
    public final boolean deleted;
    public final int mediaType;

    public CloudItemSource(long id, boolean trashed, boolean deleted, int mediaType) {
        this.id = id;
        this.trashed = trashed;
        this.deleted = deleted;
        this.mediaType = mediaType;
    }
}
