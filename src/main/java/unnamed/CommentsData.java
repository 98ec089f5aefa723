package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the comments panel shows for a drive or a media item: the comments by id, the media and
 * members they refer to, and the panel's state.
 */
public final class CommentsData {

    /** The comments, in position order; flaggedCount of them are new. */
    public List<NotificationItem> items = new ArrayList<>();
    public Map<Long, NotificationItem> itemsById;
    /** Collection entries by key; the entry with key -1 gives defaultValue. */
    public Map<Long, AlbumEntry> entriesByKey;
    public Map<Long, MediaItem5> mediaById;
    public int flaggedCount;
    /** Whether the drive counts no items (or its row could not be read). */
    public boolean empty;
    /** The signed-in member's role (0 owner, 1 co-owner); 2 when the drive lists no row for them. */
    public int defaultValue = 2;
    /** Whether a comment sync for the item is running. */
    public boolean active;
}
