package unnamed;

import android.content.Context;

/**
 * The account's web pages on the current server: the account page for a signed-in user and the
 * sign-up page otherwise. Null before an endpoint is known.
 */
public final class AccountUrls {

    public final Context context;

    public AccountUrls(Context context) {
        this.context = context;
    }

    public TokenHolder getSignedInUrl() {
        TokenHolder.UrlBuilder builder = webBase();
        return builder != null ? builder.addPathSegment("account").build() : null;
    }

    public TokenHolder getSignedOutUrl() {
        TokenHolder.UrlBuilder builder = webBase();
        return builder != null ? builder.addPathSegment("signup").build() : null;
    }

    /**
     * The server's root, without the API path.
     */
    public final TokenHolder.UrlBuilder webBase() {
        ServerEndpoint endpoint = ((InterceptingApiClient) ApiProvider.getApi()).getEndpoint();
        if (endpoint == null) {
            return null;
        }
        TokenHolder base = endpoint.getBaseUrl();
        return new TokenHolder.UrlBuilder().scheme(base.scheme).host(base.host).port(base.port);
    }
}
