package unnamed;

import java.io.IOException;

/**
 * A sample stream's track group could not be mapped to a track of the given MIME type.
 */
public final class TrackMappingException extends IOException {

    private static final long serialVersionUID = 1L;

    public TrackMappingException(String mimeType) {
        super("Unable to bind a sample queue to TrackGroup with mime type " + mimeType + ".");
    }
}
