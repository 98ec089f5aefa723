/*
 * Pairs a TokenReadError state with an optional cause, with factory methods for I/O failure,
 * insufficient data, missing network and missing token. noNetwork reports IO_ERROR with a
 * ConnectException it creates itself, so code that checks only the state cannot tell it from other
 * I/O failures.
 */
package unnamed;

import java.net.ConnectException;

public class AccessTokenError {

    /**
     * Null, so insufficientData and noToken carry no throwable and callers must null-check it.
     */
    public static final Exception NO_THROWABLE = null;
    public final TokenReadError state;
    public final Throwable throwable;

    public AccessTokenError(TokenReadError tokenReadError, Throwable throwable) {
        this.state = tokenReadError;
        this.throwable = throwable;
    }

    public static AccessTokenError ioError(Throwable th) {
        return new AccessTokenError(TokenReadError.IO_ERROR, th);
    }

    public static AccessTokenError insufficientData() {
        return new AccessTokenError(TokenReadError.INSUFFICIENT_DATA, NO_THROWABLE);
    }

    public static AccessTokenError noNetwork() {
        return new AccessTokenError(TokenReadError.IO_ERROR, new ConnectException(
                "No network connection"));
    }

    public static AccessTokenError noToken() {
        return new AccessTokenError(TokenReadError.NO_TOKEN_ERROR, NO_THROWABLE);
    }

    public TokenReadError getState() {
        return this.state;
    }

    @Override
    public String toString() {
        return "FlickrAccessTokenError{state=" + this.state + ", throwable=" + this.throwable + '}';
    }
}
