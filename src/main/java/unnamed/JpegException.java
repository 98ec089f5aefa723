package unnamed;

/**
 * A JPEG stream whose segments can't be read, such as one that does not start with the start of
 * image marker.
 */
public class JpegException extends MetadataException {
    public JpegException(String message) {
        super(message);
    }
}
