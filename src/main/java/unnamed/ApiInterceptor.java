package unnamed;

/**
 * A hook around each API call: prepare may replace the request before it is sent, and recover
 * may answer a response with a new request to send instead (null keeps the response).
 */
public interface ApiInterceptor {

    RequestChain prepare(RequestChain request);

    RequestChain recover(RequestChain request, HttpResponse response);
}
