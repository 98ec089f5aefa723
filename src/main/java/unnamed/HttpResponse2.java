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

    /**
     * The code and headers come from the raw response; without one (the call failed) the code is 0.
     */
    public HttpResponse2(HttpResponse response, T body, String error) {
        this.code = response != null ? response.code() : 0;
        this.headers = response != null ? response.headers() : null;
        this.body = body;
        this.error = error;
    }

    /**
     * A response mapped from its headers alone; the code stays 0 until the caller sets it.
     */
    public HttpResponse2(Headers headers, T body, String error) {
        this.headers = headers;
        this.body = body;
        this.error = error;
    }

    public int getStatusCode() {
        return code;
    }

    public int code() {
        return code;
    }

    /**
     * True for 2xx codes.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
