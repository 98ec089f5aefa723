package unnamed;

import android.content.Context;

/**
 * The cover picture of a drive: the cloud file that is its cover, and its path. Cached by the
 * drive and the file, so a new cover gets a new entry; a drive may have only a path.
 */
public class CoverThumbnailItem extends ImageOrigin {
    public final long driveId;
    public final Long coverFileId;
    public final String coverPath;

    public CoverThumbnailItem(long driveId, Long coverFileId, String coverPath) {
        this.driveId = driveId;
        this.coverFileId = coverFileId;
        this.coverPath = coverPath;
        // The cache key prefix matches getPrefix.
        this.cacheKey = new SimpleCacheKey("cover-thumbnail-", driveId + "-" + coverFileId);
    }

    @Override
    public void load(Context context) {
        SourceDescriptor descriptor = new SourceDescriptor();
        // The cover's image, at the address the server gave for it.
        descriptor.getUrlMap().put(ImageSize.MEDIUM, coverPath);
        holder = descriptor;
    }

    @Override
    public String getPrefix() {
        return "cover-thumbnail-";
    }
}
