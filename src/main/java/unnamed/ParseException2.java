package unnamed;

import java.io.IOException;

/**
 * Thrown when media data could not be parsed.
 */
public class ParseException2 extends IOException {

    private static final long serialVersionUID = 1L;

    public ParseException2(String message) {
        super(message);
    }

    public ParseException2(String message, Throwable cause) {
        super(message, cause);
    }
}
