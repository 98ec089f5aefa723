/*
 * Maps an HTTP status code to an error category, each constant holding a StatusMatcher test.
 */
package unnamed;

public enum ErrorType {
    NETWORK_ERROR(HttpStatusUtils::isNetworkError),
    SERVER_ERROR((status) -> {
        return LongComparator.isInRange(status, 500, 509);
    }),
    INCORRECT_VERIFICATION_PASSWORD((status) -> {
        return status == 403;
    }),
    EMAIL_ALREADY_TAKEN((status) -> {
        return status == 409;
    }),
    INCORRECT_ACCOUNT_VALUE((status) -> {
        return status == 400;
    }),
    SESSION_KEY_EXPIRED((status) -> {
        return status == 401;
    }),
    UNDEFINED((integer) -> {
        return false;
    });

    public final StatusMatcher matcher;

    private ErrorType(StatusMatcher matcher) {
        this.matcher = matcher;
    }

    /**
     * Tests constants in declaration order and returns the first match, so NETWORK_ERROR wins over
     * any later overlap; UNDEFINED never matches and is the fallback, as for 404.
     */
    public static ErrorType fromStatusCode(int statusCode) {
        ErrorType[] dispatchers = values();

        for (ErrorType errorType : dispatchers) {
            if (errorType.matches(statusCode)) {
                return errorType;
            }
        }

        return UNDEFINED;
    }

    public final boolean matches(int statusCode) {
        return matcher.matches(statusCode);
    }
}
