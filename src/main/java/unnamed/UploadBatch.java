/*
 * Holds one batch of MediaItem5 entries along with its creation time and a mutable finished flag;
 * the list starts empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class UploadBatch {
    public final long createdOn;
    public boolean finished;
    public final List<MediaItem5> items = new ArrayList<MediaItem5>();

    public UploadBatch(final long createdOn) {
        this.createdOn = createdOn;
    }
}
