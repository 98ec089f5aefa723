package unnamed;

/**
 * A PNG stream that breaks the format's rules: a wrong signature, a bad chunk length or a chunk
 * out of place.
 */
public class PngFormatException extends MetadataException {
    public PngFormatException(String message) {
        super(message);
    }
}
