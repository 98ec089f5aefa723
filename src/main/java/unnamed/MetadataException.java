package unnamed;

/**
 * A metadata value that is missing or has the wrong type, or a file that can't be read as
 * metadata.
 */
public class MetadataException extends Exception {
    public MetadataException(String message) {
        super(message);
    }
}
