package unnamed;

/**
 * Holds one OAuthCredentials reference in a final field; toString embeds the credentials' own
 * string form under the label oAuth.
 */
public class FlickrAccessTokenData {

    public final OAuthCredentials oAuthToken;

    public FlickrAccessTokenData(OAuthCredentials oAuthToken) {
        this.oAuthToken = oAuthToken;
    }

    public OAuthCredentials getOAuthToken() {
        return oAuthToken;
    }

    @Override
    public String toString() {
        return "FlickrAccessTokenData{"
                + "oAuth=" + oAuthToken
                + "}";
    }
}
