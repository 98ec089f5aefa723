package unnamed;

/**
 * A server-side failure: the server answered with a 5xx status. Callers log it as a server
 * error, apart from transport failures (IOException).
 */
public class AuthException extends Exception {

    private static final long serialVersionUID = 1L;

    public final int code;

    public final String error;

    public AuthException(int code, String error) {
        super("server error " + code + (error != null ? ": " + error : ""));
        this.code = code;
        this.error = error;
    }

    /**
     * Throws for any 5xx status; every other code passes.
     */
    public static void check(int statusCode) throws AuthException {
        if (statusCode >= 500 && statusCode < 600) {
            throw new AuthException(statusCode, null);
        }
    }

    /**
     * Logs a failure that is then rethrown to callers under another type.
     */
    public static void report(String message) {
        AppLog.warn("AuthException", "server error: %s", message);
    }

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return code;
    }

    public String getError() {
        return error != null ? error : String.valueOf(code);
    }

    public String getReason() {
        return getError();
    }

    public String getDetails() {
        return getError();
    }

    public String getErrorMessage() {
        return getError();
    }
}
