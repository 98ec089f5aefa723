package unnamed;

/**
 * A file that can't be read as an image of a known format, for example because its header is
 * invalid.
 */
public class ImageProcessingException extends Exception {
    public ImageProcessingException(String message) {
        super(message);
    }
}
