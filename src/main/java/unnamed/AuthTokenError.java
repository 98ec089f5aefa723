package unnamed;

import android.content.Intent;

/**
 * The outcome of getting an access token from an outside service: the token, or the failure:
 * whether the user can fix it (and the intent that lets them), whether there simply is no token,
 * or another error.
 */
public final class AuthTokenError {

    public enum ErrorType {
        RECOVERABLE_ERROR,
        NO_TOKEN_ERROR,
        OTHER_ERROR
    }

    public final String value;
    public final ErrorType errorType;
    public final Exception exception;
    public final Intent recoveryIntent;

    public AuthTokenError(String value, ErrorType errorType, Exception exception, Intent recoveryIntent) {
        this.value = value;
        this.errorType = errorType;
        this.exception = exception;
        this.recoveryIntent = recoveryIntent;
    }

    public static AuthTokenError success(String token) {
        return new AuthTokenError(token, null, null, null);
    }

    public static AuthTokenError notCached() {
        return new AuthTokenError(null, ErrorType.NO_TOKEN_ERROR, null, null);
    }

    public boolean isSuccessful() {
        return errorType == null;
    }

    public String getValue() {
        return value;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public Exception getException() {
        return exception;
    }

    public Intent getRecoveryIntent() {
        return recoveryIntent;
    }
}
