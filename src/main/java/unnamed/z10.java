package unnamed;

/**
 * A RIFF file whose header or chunk structure is invalid.
 */
public class z10 extends MetadataException {
    public z10(String message) {
        super(message);
    }
}
