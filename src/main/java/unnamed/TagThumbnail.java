package unnamed;

/**
 * The picture of a tag, cached by the tag's id.
 */
public class TagThumbnail extends ImageOrigin {
    public final long tagId;

    public TagThumbnail(long tagId) {
        this.tagId = tagId;
        // The cache key prefix matches getPrefix.
        this.cacheKey = new SimpleCacheKey("tag-thumbnail-", tagId);
    }

    @Override
    public String getPrefix() {
        return "tag-thumbnail-";
    }
}
