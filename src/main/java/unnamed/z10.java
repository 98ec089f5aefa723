package unnamed;

/**
 * A RIFF file whose header or chunk structure is invalid.
 */
public class z10 extends c10 {
    public z10(String message) {
        super(message);
    }
}
