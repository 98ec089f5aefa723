package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in for the Flickr SDK's OAuth interface (a sign-in service that can't be reached here):
 * the authorization URL is built from the token, but every request to Flickr fails as offline.
 */
public final class FlickrOAuthInterface {
    public final SessionCredentials credentials;

    public FlickrOAuthInterface(SessionCredentials credentials) {
        this.credentials = credentials;
    }

    public OAuthToken getRequestToken(String callbackUrl) throws IOException, fk0 {
        throw new IOException("Flickr can't be reached");
    }

    public URL buildAuthenticationUrl(mk0 permission, OAuthToken token) throws MalformedURLException {
        return new URL("https://www.flickr.com/services/oauth/authorize?oauth_token=" + token.getToken()
                + "&perms=" + permission);
    }

    public OAuthCredentials getAccessToken(String token, String secret, String verifier) throws IOException, fk0 {
        throw new IOException("Flickr can't be reached");
    }
}
