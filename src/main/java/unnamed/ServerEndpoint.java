package unnamed;

/**
 * One server the API client can talk to: a label and the base URL that request paths are
 * appended to. Which endpoint is used comes from the stored settings (see ApiProvider);
 * {@link #parse} turns a user-entered address into one.
 */
public final class ServerEndpoint {

    public final String label;
    public final TokenHolder uri;

    public ServerEndpoint(String label, TokenHolder uri) {
        this.label = label;
        this.uri = uri;
    }

    /**
     * The API base on host, at path "/2.0", over https when secure is set.
     */
    public static ServerEndpoint forHost(String host, boolean secure) {
        return new ServerEndpoint(host, TokenHolder.r((secure ? "https://" : "http://") + host + "/2.0/"));
    }

    public static ServerEndpoint createSecure(String host, boolean secure) {
        return forHost(host, secure);
    }

    /**
     * An analytics base on host under path, always over https.
     */
    public static ServerEndpoint forAnalytics(String host, String path) {
        return new ServerEndpoint(host + path, TokenHolder.r("https://" + host + path + "/"));
    }

    public static ServerEndpoint create(String host, String path) {
        return forAnalytics(host, path);
    }

    /**
     * Parses a full base address such as "http://host:port/2.0"; gives null for anything that is
     * no http(s) URL. A trailing slash is added so that paths are appended below it.
     */
    public static ServerEndpoint parse(String address) {
        if (address == null) {
            return null;
        }
        String trimmed = address.trim();
        TokenHolder uri = TokenHolder.parse(trimmed.endsWith("/") ? trimmed : trimmed + "/");
        return uri != null ? new ServerEndpoint(uri.host(), uri) : null;
    }

    /**
     * The endpoint a licence grants; null when the licence names none or no valid address.
     */
    public static ServerEndpoint fromInfo(LicenseIntegration.IntegrationInfo info) {
        ServerEndpoint parsed = parse(info.endpoint);
        return parsed != null ? new ServerEndpoint(info.name, parsed.uri) : null;
    }

    public TokenHolder getUri() {
        return uri;
    }

    public TokenHolder getBaseUrl() {
        return uri;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ServerEndpoint && ((ServerEndpoint) other).uri.equals(uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
