package unnamed;

import java.io.IOException;

/**
 * Thrown when media data could not be parsed.
 */
public class MediaParseException extends IOException {

    private static final long serialVersionUID = 1L;

    public MediaParseException(String message) {
        super(message);
    }

    public MediaParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
