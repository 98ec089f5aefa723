/*
 * Exception that carries a Facebook SDK request error next to its detail message.
 */
package unnamed;

import com.facebook.FacebookRequestError;

public class FacebookRequestException extends BaseException {

    private static final long serialVersionUID = 1L;

    public final FacebookRequestError error;

    public FacebookRequestException(FacebookRequestError error, String detailMessage) {
        super(detailMessage);
        this.error = error;
    }

    public final FacebookRequestError getError() {
        return this.error;
    }

    @Override
    public final String toString() {
        // Built entirely from the stored error's status code, error code, type and message; the
        // detail message is left out.
        FacebookRequestError err = this.getError();
        return "{FacebookServiceException: " + "httpResponseCode: " + err.getRequestStatusCode() + ", " + "facebookErrorCode: " + err.getErrorCode() + ", " + "facebookErrorType: " + err.getErrorType() + ", " + "message: " + err.getErrorMessage() + "}";
    }
}
