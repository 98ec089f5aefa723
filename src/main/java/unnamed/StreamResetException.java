/*
 * An IOException that signals a stream reset and carries its ErrorCode reason.
 */
package unnamed;

import java.io.IOException;

public final class StreamResetException extends IOException {

    public final ErrorCode reason;

    public StreamResetException(ErrorCode reason) {
        super("stream was reset: " + reason);
        this.reason = reason;
    }
}
