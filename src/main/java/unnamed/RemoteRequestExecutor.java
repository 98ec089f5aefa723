/*
 * Puts the access token's OAuth token into the shared AuthTokenStore, then lists the photosets of
 * that token's user through the session client.
 */
package unnamed;

import java.io.IOException;

import org.json.JSONException;

public class RemoteRequestExecutor {
    public final SessionCredentials client;

    public RemoteRequestExecutor() {
        this.client = FlickrComponentFactory.getSessionCredentials();
    }

    public ItemHolder execute(FlickrAccessTokenData flickrAccessToken) throws JSONException, AuthException, IOException {
        AuthTokenStore.getInstance().setToken(flickrAccessToken.getOAuthToken());
        FlickrUser user = flickrAccessToken.getOAuthToken().getUser();
        return client.getPhotosetsInterface().getList(user.getId());
    }
}
