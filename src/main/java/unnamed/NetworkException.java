package unnamed;

import java.io.IOException;

/**
 * A transport failure on the way to the server, wrapping its cause.
 */
public class NetworkException extends IOException {

    private static final long serialVersionUID = 1L;

    public NetworkException(Throwable cause) {
        super(cause);
    }
}
