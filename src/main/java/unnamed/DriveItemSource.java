package unnamed;

import java.util.Arrays;

/**
 * Where a drive item that stands in a page's layout is loaded from: the page id and the hash of
 * its column and position in that page.
 */
public final class DriveItemSource implements MediaSource {
    public final long pageId;
    public final int hashKey;

    public DriveItemSource(long pageId, int hashKey) {
        this.pageId = pageId;
        this.hashKey = hashKey;
    }

    /**
     * The same page, column and position always give the same hash.
     */
    public static int hashOf(long pageId, String column, String position) {
        return Arrays.hashCode(new Object[]{pageId, column, position});
    }
}
