package unnamed;

/**
 * One API call on its way through the client's ApiInterceptors: each may fill in or replace the
 * endpoint and client before the HTTP request is made from it.
 */
public class RequestChain {
    public final HttpRequest.Builder requestBuilder;
    public final String path;
    public final TokenHolder url;
    public final Object payload;
    public ServerEndpoint endpoint;
    public HttpClient client;

    public RequestChain(HttpRequest.Builder requestBuilder, String path, TokenHolder url, HttpClient client, Object payload) {
        this.requestBuilder = requestBuilder;
        this.path = path;
        this.url = url;
        this.client = client;
        this.payload = payload;
    }

    public void setEndpoint(ServerEndpoint endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * The request at the full URL, or at the path below the endpoint's base URL (one slash between
     * them); null when there is neither.
     */
    public HttpRequest toHttpRequest() {
        if (url != null) {
            return requestBuilder.url(url).build();
        }
        if (endpoint == null || path == null) {
            return null;
        }
        String base = endpoint.getBaseUrl().toString();
        if (base.endsWith("/") && path.startsWith("/")) {
            base = base.substring(0, base.length() - 1);
        } else if (!base.endsWith("/") && !path.startsWith("/")) {
            base = base + "/";
        }
        return requestBuilder.url(base + path).build();
    }
}
