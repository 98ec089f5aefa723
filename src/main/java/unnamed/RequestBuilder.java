package unnamed;

/**
 * Builds one call to the app's API: the method, the path below the endpoint's base URL (or a full
 * URL), the headers, and the client that sends it. withPayload ends the building and hands the
 * call on as a RequestChain, whose endpoint the API client fills in when none is set.
 */
public class RequestBuilder {
    public final HttpRequest.Builder requestBuilder = new HttpRequest.Builder();
    public String path;
    public TokenHolder url;
    public HttpClient client;

    public void setContentType(String contentType) {
        requestBuilder.header("Content-Type", contentType);
    }

    /**
     * The path below the endpoint's base URL, such as "/familydrive/42".
     */
    public RequestBuilder path(String path) {
        this.path = path;
        return this;
    }

    /**
     * A full URL, used instead of the endpoint and path.
     */
    public RequestBuilder url(TokenHolder url) {
        this.url = url;
        return this;
    }

    public RequestBuilder get() {
        requestBuilder.get();
        return this;
    }

    public RequestBuilder delete() {
        requestBuilder.delete();
        return this;
    }

    public RequestBuilder withClient(HttpClient client) {
        this.client = client;
        return this;
    }

    /**
     * The payload is the caller's label for the call, kept with the chain.
     */
    public RequestChain withPayload(Object payload) {
        return new RequestChain(requestBuilder, path, url, client, payload);
    }
}
