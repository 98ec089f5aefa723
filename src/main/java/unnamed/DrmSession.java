package unnamed;

import java.io.IOException;

/**
 * A session with a DRM system, through which encrypted samples are decrypted.
 *
 * <p>States: 0 released, 1 error, 2 opening, 3 opened, 4 opened with keys.
 */
public interface DrmSession<T extends Payload> {

    /**
     * The failure of a session.
     */
    class DrmException extends IOException {

        public DrmException(Throwable cause) {
            super(cause);
        }
    }

    int getState();

    /**
     * Returns the cause of the error while the state is 1, else null.
     */
    DrmException getError();

    void release();
}
