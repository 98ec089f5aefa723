/*
 * IOException that carries an integer status code chosen by the thrower.
 */
package unnamed;

import java.io.IOException;

public final class StatusException extends IOException {
    public final int statusCode;

    public StatusException(int statusCode) {
        this.statusCode = statusCode;
    }
}
