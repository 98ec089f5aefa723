package unnamed;

/**
 * The Flickr API key and its shared secret, with which the import signs its calls.
 */
public final class SessionCredentials {

    public final String apiKey;
    public final String sharedSecret;

    public SessionCredentials(String apiKey, String sharedSecret) {
        this.apiKey = apiKey;
        this.sharedSecret = sharedSecret;
    }

    public FlickrOAuthInterface getOAuthInterface() {
        return new FlickrOAuthInterface(this);
    }

    public FlickrPhotosetsInterface getPhotosetsInterface() {
        return new FlickrPhotosetsInterface(this);
    }
}
