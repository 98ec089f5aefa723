package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in for the Flickr SDK's OAuth interface (no registry serves that SDK): Flickr's OAuth 1.0a
 * sign-in below the credentials' base address: the request token for the app's callback, the page
 * where the user authorizes it, and the access token, with its user, for the verifier that the
 * callback brings. Calls are signed in PLAINTEXT (the shared secret and the token's secret).
 */
public final class FlickrOAuthInterface {
    public final SessionCredentials credentials;

    public FlickrOAuthInterface(SessionCredentials credentials) {
        this.credentials = credentials;
    }

    public OAuthToken getRequestToken(String callbackUrl) throws IOException, FlickrException {
        Uri answer = get(signed(credentials, "/services/oauth/request_token", null)
                .appendQueryParameter("oauth_callback", callbackUrl));
        return new OAuthToken(answer.getQueryParameter("oauth_token"), answer.getQueryParameter("oauth_token_secret"));
    }

    public URL buildAuthenticationUrl(FlickrPermission permission, OAuthToken token) throws MalformedURLException {
        return new URL(Uri.parse(credentials.baseUrl + "/services/oauth/authorize").buildUpon()
                .appendQueryParameter("oauth_token", token.getToken())
                .appendQueryParameter("perms", permission.toString()).toString());
    }

    public OAuthCredentials getAccessToken(String token, String secret, String verifier) throws IOException, FlickrException {
        Uri answer = get(signed(credentials, "/services/oauth/access_token", new OAuthToken(token, secret))
                .appendQueryParameter("oauth_verifier", verifier));
        FlickrUser user = new FlickrUser();
        user.setId(answer.getQueryParameter("user_nsid"));
        user.setUserName(answer.getQueryParameter("username"));
        OAuthCredentials access = new OAuthCredentials();
        access.setToken(new OAuthToken(answer.getQueryParameter("oauth_token"), answer.getQueryParameter("oauth_token_secret")));
        access.setUser(user);
        return access;
    }

    /**
     * The address of a call below the base address with the app's key, the token (none before the
     * request token) and the PLAINTEXT signature of the shared secret and the token's secret.
     */
    static Uri.Builder signed(SessionCredentials credentials, String path, OAuthToken token) {
        Uri.Builder uri = Uri.parse(credentials.baseUrl + path).buildUpon()
                .appendQueryParameter("oauth_consumer_key", credentials.apiKey)
                .appendQueryParameter("oauth_signature_method", "PLAINTEXT")
                .appendQueryParameter("oauth_signature", Uri.encode(credentials.sharedSecret) + "&"
                        + (token != null ? Uri.encode(token.getTokenSecret()) : ""));
        return token != null ? uri.appendQueryParameter("oauth_token", token.getToken()) : uri;
    }

    /**
     * The form-encoded answer of an OAuth call, read as a query; Flickr refuses a call with 401.
     */
    private static Uri get(Uri.Builder uri) throws IOException, FlickrException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status != 200) {
                throw new FlickrException("Flickr refused the sign-in: HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                return Uri.parse("?" + StreamTextUtils.readStream(in));
            }
        } finally {
            connection.disconnect();
        }
    }
}
