package unnamed;

/**
 * Stand-in for the Flickr SDK's request context: the credentials that the calls made on this
 * thread are signed with.
 */
public final class AuthTokenStore {
    public static final ThreadLocal<AuthTokenStore> CONTEXT = ThreadLocal.withInitial(AuthTokenStore::new);

    public OAuthCredentials token;

    public static AuthTokenStore getInstance() {
        return CONTEXT.get();
    }

    public void setToken(OAuthCredentials token) {
        this.token = token;
    }
}
