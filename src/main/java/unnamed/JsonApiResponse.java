package unnamed;

import java.text.ParseException;
import java.util.Date;

/**
 * An API response whose JSON body has been mapped to T: the status code, the response headers,
 * the body (null on failure) and the error text of a failed call.
 */
public class JsonApiResponse<T> {

    public int code;
    public final Headers headers;
    public final T body;
    public final String error;

    /**
     * The code and headers come from the raw response; without one (the call failed) the code is 0.
     */
    public JsonApiResponse(HttpResponse response, T body, String error) {
        this.code = response != null ? response.code() : 0;
        this.headers = response != null ? response.headers() : null;
        this.body = body;
        this.error = error;
    }

    /**
     * A response mapped from its headers alone; the code stays 0 until the caller sets it.
     */
    public JsonApiResponse(Headers headers, T body, String error) {
        this.headers = headers;
        this.body = body;
        this.error = error;
    }

    /**
     * The server's time from the Date header, or null without one or when it can't be parsed.
     */
    public Date getDate() {
        String dateHeader = headers != null ? headers.get("Date") : null;
        if (dateHeader != null) {
            try {
                // The HTTP date format, for example "Sun, 06 Nov 1994 08:49:37 GMT".
                return Utilities.getUtcDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz").parse(dateHeader);
            } catch (ParseException e) {
                AppLog.warn("HttpResponse", "Cannot parse server date", e);
            }
        }
        return null;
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
