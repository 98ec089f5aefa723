package unnamed;

import java.io.IOException;

/**
 * Thrown when a bitstream's format could not be determined.
 */
public class ParserException extends IOException {

    private static final long serialVersionUID = 1L;

    public ParserException(String message) {
        super(message);
    }
}
