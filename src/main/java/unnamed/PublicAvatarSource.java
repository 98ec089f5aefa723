/*
 * Describes a public avatar by id: load records the id as the only MEDIUM entry, size selection
 * always answers MEDIUM whatever the target, the aspect ratio is square and the source reports
 * itself as not cacheable.
 */
package unnamed;

import android.content.Context;

public class PublicAvatarSource extends AspectRatioSelector {
    public final String avatarId;

    public PublicAvatarSource(String avatarId) {
        this.avatarId = avatarId;
        // Uses the same prefix as getPrefix.
        this.cacheKey = new SimpleCacheKey("public-avatar-", avatarId);
    }

    // Overrides AspectRatioSelector

    @Override
    public StorageLocation getType() {
        return StorageLocation.INTERNAL;
    }

    @Override
    public void load(Context context) {
        SourceDescriptor source = new SourceDescriptor();
        source.getIdsBySize().put(ImageSize.MEDIUM, avatarId);
        // load does no I/O; it only installs a fresh descriptor whose sole size is MEDIUM,
        // matching what selectBestSize returns.
        holder = source;
    }

    @Override
    public ImageSize selectBestSize(TargetSize targetSize) {
        return ImageSize.MEDIUM;
    }

    @Override
    public float getAspectRatio() {
        return 1.0f;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public String getPrefix() {
        return "public-avatar-";
    }
}
