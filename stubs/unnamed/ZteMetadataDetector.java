package unnamed;

import java.io.IOException;

/**
 * Stand-in for the reader of the depth data that ZTE cameras append to their refocus photos. The
 * vendor's format is not part of this build, so no photo is taken for one; the photos keep their
 * plain image kind.
 */
public final class ZteMetadataDetector {

    private ZteMetadataDetector() {
    }

    /** Whether source is a ZTE refocus photo: never in this build. */
    public static boolean detect(ContentSource source) throws IOException {
        return false;
    }
}
