package unnamed;

/**
 * An API response whose JSON body has been mapped to T: the status code, the response headers,
 * the body (null on failure) and the error text of a failed call.
 */
public class HttpResponse2<T> {

    public int code;
    public final Headers headers;
    public final T body;
    public final String error;

    public HttpResponse2(Headers headers, T body, String error) {
        this.headers = headers;
        this.body = body;
        this.error = error;
    }

    public int getStatusCode() {
        return code;
    }

    /**
     * True for 2xx codes.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
