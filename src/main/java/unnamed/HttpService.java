package unnamed;

/**
 * Plain downloads through the session client, such as the user's avatar image.
 */
public final class HttpService {

    public final SessionClient client;

    public HttpService(SessionClient client) {
        this.client = client;
    }

    /**
     * The body of a successful answer; empty for any other status.
     */
    public Maybe<JsonSource> get(String url) {
        HttpRequest request = new HttpRequest.Builder().url(url).get().build();
        return client.requestIfEnabled(request).filter(HttpResponse::isSuccessful).map(HttpResponse::body);
    }
}
