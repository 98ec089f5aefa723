/*
 * Signals an HTTP 404: checkNotFound throws it for that code, and getCount reports the stored
 * status code.
 */
package unnamed;

public final class HttpNotFoundException extends Exception implements Countable {
    public final int statusCode;

    @Override
    public int getCount() {
        return this.statusCode;
    }

    public HttpNotFoundException(int statusCode) {
        super("status code = " + statusCode);
        this.statusCode = statusCode;
    }

    /**
     * Every other code, including other 4xx and 5xx, returns without throwing.
     */
    public static void checkNotFound(int statusCode) throws HttpNotFoundException {
        if (statusCode == 404) {
            throw new HttpNotFoundException(statusCode);
        }
    }
}
