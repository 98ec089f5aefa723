package unnamed;

import android.content.Context;

/**
 * A photo from Facebook
 */
public class FacebookPhotoSource extends AspectRatioSelector {
    public final String photoId;
    public final String mediumUrl;

    public FacebookPhotoSource(final String photoId, final String mediumUrl) {
        this.photoId = photoId;
        this.mediumUrl = mediumUrl;
        // The key prefix must match getPrefix, or cache lookups for this photo will differ.
        this.cacheKey = new SimpleCacheKey("facebook-photo-", photoId);
    }

    @Override
    public StorageLocation getType() {
        return StorageLocation.INTERNAL;
    }

    @Override
    public void load(Context context) {
        final SourceDescriptor urlSizeMap = new SourceDescriptor();
        // Only the MEDIUM URL is registered. selectBestSize always answers MEDIUM, so any target size
        // resolves to it.
        urlSizeMap.getUrlMap().put(ImageSize.MEDIUM, this.mediumUrl);
        this.holder = urlSizeMap;
    }

    @Override
    public ImageSize selectBestSize(TargetSize targetSize) {
        return ImageSize.MEDIUM;
    }

    @Override
    public String getPrefix() {
        return "facebook-photo-";
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public float getAspectRatio() {
        // A fixed 1:1 ratio, whatever the real shape of the photo.
        return 1;
    }
}
