package unnamed;

import java.io.IOException;

/**
 * The server rejected the security code sent with a protected-item request.
 */
public class RejectedCodeException extends IOException {

    private static final long serialVersionUID = 1L;

    public final int statusCode;

    public RejectedCodeException(int statusCode) {
        super("security code rejected, status code = " + statusCode);
        this.statusCode = statusCode;
    }
}
