/*
 * Chain step that runs ItemUpdater.update with the stored owner on each container it receives,
 * then passes that same container on.
 */
package unnamed;

public final class ItemApplyFunction implements ThrowingFunction<MediaContainer, MediaContainer> {
    public final ItemOwner owner;

    public ItemApplyFunction(ItemOwner owner) {
        this.owner = owner;
    }

    @Override
    public final MediaContainer apply(MediaContainer mediaItem4) throws Exception {
        ItemUpdater.update(owner, mediaItem4);
        return mediaItem4;
    }
}
