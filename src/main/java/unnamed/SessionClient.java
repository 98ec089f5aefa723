package unnamed;

import java.util.function.Function;

/**
 * Executes requests against the app's API, with or without the user's session, and names the
 * account's base URL and user id. HttpSessionClient is the implementation.
 */
public interface SessionClient {

    /**
     * The base URL of the API for the signed-in account.
     */
    TokenHolder getAccount();

    /**
     * The signed-in user's id; Long.MIN_VALUE when nobody is signed in.
     */
    long getExpiryTime();

    /**
     * Sends the request without session headers.
     */
    Single<HttpResponse> request(HttpRequest request);

    /**
     * The base URL of the API as last used, without a session.
     */
    TokenHolder getCachedAccount();

    /**
     * Sends the request with session headers through a client derived by transform.
     */
    Single<HttpResponse> requestWith(HttpRequest request, Function<HttpClient, HttpClient> transform);

    /**
     * Sends the request with session headers, or fails without sending it while the cloud is
     * disabled.
     */
    Single<HttpResponse> requestIfEnabled(HttpRequest request);
}
