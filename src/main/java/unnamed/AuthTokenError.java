package unnamed;

import android.content.Intent;

/**
 * Failure to get an access token from an outside service: whether the user can fix it (and the
 * intent that lets them), whether there simply is no token, or another error.
 */
public final class AuthTokenError {

    public enum ErrorType {
        RECOVERABLE_ERROR,
        NO_TOKEN_ERROR,
        OTHER_ERROR
    }

    public final ErrorType errorType;
    public final Exception exception;
    public final Intent recoveryIntent;

    public AuthTokenError(ErrorType errorType, Exception exception, Intent recoveryIntent) {
        this.errorType = errorType;
        this.exception = exception;
        this.recoveryIntent = recoveryIntent;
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
