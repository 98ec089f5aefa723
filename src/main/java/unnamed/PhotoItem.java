package unnamed;

/**
 * A photo of the onboarding pages: one of the user's media items, and the bundled picture shown in
 * its place while the item is not on the device.
 */
public class PhotoItem extends SuggestionViewModel {
    public final ImageOrigin fallback;

    public PhotoItem(MediaItem5 mediaItem, ImageOrigin fallback) {
        super(mediaItem);
        this.fallback = fallback;
    }

    /**
     * Whether the item's own picture can be shown: the device holds the item.
     */
    public boolean isLocalItem() {
        return mediaItem.hasFlags(0, 1);
    }
}
