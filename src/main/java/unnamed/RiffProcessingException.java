package unnamed;

/**
 * A RIFF file whose header or chunk structure is invalid.
 */
public class RiffProcessingException extends MetadataException {
    public RiffProcessingException(String message) {
        super(message);
    }
}
