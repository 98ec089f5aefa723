/*
 * Wraps an HTTP status code in an IOException. checkStatus rejects codes that are missing or mean
 * a timeout, and getCount exposes the code.
 */
package unnamed;

import java.io.IOException;

public final class HttpStatusException extends IOException implements Countable {
    public final int statusCode;

    public HttpStatusException(int statusCode) {
        super("status code = " + statusCode);
        this.statusCode = statusCode;
    }

    public static void checkStatus(int statusCode) throws HttpStatusException {
        // Throws for zero or negative codes and for 408. Codes such as 200, 404 or 500 pass.
        if (statusCode <= 0 || statusCode == 408) {
            throw new HttpStatusException(statusCode);
        }
    }

    @Override
    public int getCount() {
        return statusCode;
    }
}
