package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the comments panel shows for a drive or a media item: the comments by id, the media and
 * members they refer to, and the panel's state.
 */
public final class CommentsData {

    /** The comments, in position order. */
    public List<NotificationItem> items = new ArrayList<>();
    public Map<Long, NotificationItem> itemsById;
    /** Collection entries by key; the entry with key -1 gives defaultValue. */
    public Map<Long, AlbumEntry> entriesByKey;
    public Map<Long, MediaItem5> mediaById;
    public int flaggedCount;
    public boolean empty;
    public Object defaultValue;
    /** Whether a comment sync for the item is running. */
    public boolean active;

    public int count;
    public int limit = 2;
    public boolean commentsDisabled;
    public boolean refreshing;
    public Set<Long> editedIds = new HashSet<>();
}
