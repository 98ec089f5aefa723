package unnamed;

/**
 * Told when an image view fails to load or decode its image.
 */
public interface ImageEventListener {
    void onError(Exception e);
}
