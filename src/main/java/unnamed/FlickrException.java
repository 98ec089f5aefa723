package unnamed;

/**
 * An error answer from the Flickr API, such as a rejected OAuth request.
 */
public class FlickrException extends Exception {
    public FlickrException(String message) {
        super(message);
    }
}
