package unnamed;

/**
 * Attaches each drive item record to its drive in the cache as the drive's cover, through
 * {@link MiDriveListLoader#applyCoverRect}.
 */
public final class CoverMapper implements ThrowingFunction<MediaFileInfo, MediaFileInfo> {

    public final ItemCache items;

    public CoverMapper(ItemCache items) {
        this.items = items;
    }

    @Override
    public MediaFileInfo apply(MediaFileInfo record) throws Exception {
        return MiDriveListLoader.applyCoverRect(items, record);
    }
}
