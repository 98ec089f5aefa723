package unnamed;

/**
 * The server answered with a status the caller does not expect.
 */
public class UnexpectedResponseException extends Exception implements Countable {

    private static final long serialVersionUID = 1L;

    public final int statusCode;

    public UnexpectedResponseException(int statusCode) {
        super("unexpected status code = " + statusCode);
        this.statusCode = statusCode;
    }

    /**
     * Throws unless statusCode is one of the expected codes.
     */
    public static void requireStatus(int statusCode, int... expected) throws UnexpectedResponseException {
        for (int code : expected) {
            if (code == statusCode) {
                return;
            }
        }
        throw new UnexpectedResponseException(statusCode);
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The status, as the callers that map a Countable's count to an error read it.
     */
    @Override
    public int getCount() {
        return statusCode;
    }

    public int getCode() {
        return statusCode;
    }

    public int getStatus() {
        return statusCode;
    }

    public String getResponse() {
        return getMessage();
    }

    public String getDetails() {
        return getMessage();
    }

    public String getDetail() {
        return getMessage();
    }

    public String getResponseBody() {
        return getMessage();
    }
}
