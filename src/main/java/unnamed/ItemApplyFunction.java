package unnamed;

/**
 * Runs ItemUpdater.update with the owner and returns the same item.
 */
public final class ItemApplyFunction implements ThrowingFunction<MediaItem4, MediaItem4> {
    public final ItemOwner owner;

    public ItemApplyFunction(ItemOwner owner) {
        this.owner = owner;
    }

    @Override
    public final MediaItem4 apply(MediaItem4 mediaItem4) throws Exception {
        ItemUpdater.update(owner, mediaItem4);
        return mediaItem4;
    }
}
