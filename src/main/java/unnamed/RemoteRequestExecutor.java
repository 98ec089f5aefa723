package unnamed;

import java.io.IOException;

import org.json.JSONException;

public class RemoteRequestExecutor {
    public final SessionCredentials client;

    public RemoteRequestExecutor() {
        this.client = ServiceLocator.getSessionCredentials();
    }

    public ItemHolder execute(FlickrAccessTokenData flickrAccessToken) throws JSONException, AuthException, IOException {
        // The token is stored first, so it stays stored even if the lookup below throws.
        AuthTokenStore.getInstance().setToken(flickrAccessToken.getOAuthToken());
        OAuthToken token = flickrAccessToken.getOAuthToken().getToken();
        return client.getSettings().getItem(token.getValue());
    }
}
