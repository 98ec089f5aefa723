package unnamed;

/**
 * A file that can't be read as an image of a known format, for example because its header is
 * invalid.
 */
public class c10 extends Exception {
    public c10(String message) {
        super(message);
    }
}
