package unnamed;

/**
 * The Flickr API key and its shared secret, with which the import signs its calls, and the base
 * address of Flickr's services (e.g. "https://www.flickr.com") that it calls.
 */
public final class SessionCredentials {

    public final String apiKey;
    public final String sharedSecret;
    public final String baseUrl;

    public SessionCredentials(String apiKey, String sharedSecret, String baseUrl) {
        this.apiKey = apiKey;
        this.sharedSecret = sharedSecret;
        this.baseUrl = baseUrl;
    }

    public FlickrOAuthInterface getOAuthInterface() {
        return new FlickrOAuthInterface(this);
    }

    public FlickrPhotosetsInterface getPhotosetsInterface() {
        return new FlickrPhotosetsInterface(this);
    }
}
