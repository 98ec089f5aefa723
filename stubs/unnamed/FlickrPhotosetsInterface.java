package unnamed;

import java.io.IOException;

import org.json.JSONException;

/**
 * Stand-in for the Flickr SDK's photosets interface (a service that can't be reached here): listing
 * or deleting a user's albums fails as offline.
 */
public final class FlickrPhotosetsInterface {
    public final SessionCredentials credentials;

    public FlickrPhotosetsInterface(SessionCredentials credentials) {
        this.credentials = credentials;
    }

    public ItemHolder getList(String userId) throws JSONException, AuthException, IOException {
        throw new IOException("Flickr can't be reached");
    }

    public void delete(String photosetId) throws IOException, fk0 {
        throw new IOException("Flickr can't be reached");
    }
}
