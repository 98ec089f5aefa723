package unnamed;

/**
 * An error answer from the Flickr API, such as a rejected OAuth request.
 */
public class fk0 extends Exception {
    public fk0(String message) {
        super(message);
    }
}
