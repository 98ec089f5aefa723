package unnamed;

/**
 * Told when an image view fails to load or decode its image.
 */
public interface ImageEventListener {
    void onError(Exception e);

    /**
     * One tile of a tiled image failed to decode; the rest of the image stays shown.
     */
    void onTileLoadError(Exception e);
}
