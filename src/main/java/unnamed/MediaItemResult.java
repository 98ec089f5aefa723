package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * What a media viewer loader gives: the groups of timeline entries that the viewer pages
 * through, with the item to open first and, for a drive, its style, members and own role. The
 * type tells which loader made it.
 */
public class MediaItemResult {

    public final int type;
    public final ArrayList<MediaItemGroup> groups = new ArrayList<>();
    /**
     * Set once the loader has read everything; a result that is not complete may still grow.
     */
    public boolean complete;
    /**
     * True when each group is a titled section whose label is shown.
     */
    public boolean grouped;
    public boolean delivered;
    /**
     * The local id of the item to open first, Long.MIN_VALUE for none.
     */
    public long initialItemId = Long.MIN_VALUE;
    public int entryCount;

    public boolean hasDetail;
    public Long styleId;
    public CardLayoutConfig defaultLayout;
    public final HashMap<Long, AlbumEntry> albumEntries = new HashMap<>();
    public int ownRole;

    public MediaItemResult(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public List<MediaItemGroup> getGroups() {
        return groups;
    }

    public boolean hasLabels() {
        return grouped;
    }

    public boolean isFinal() {
        return complete;
    }

    /**
     * True once the result has reached the viewer.
     */
    public boolean isLoaded() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public boolean hasItems() {
        for (MediaItemGroup group : groups) {
            if (!group.items.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return !hasItems();
    }

    /**
     * Makes the entry for the item in the group; entries are numbered in the order they are made,
     * across all groups.
     */
    public TimelineEntry createEntry(MediaItemGroup group, MediaItem5 item) {
        return new TimelineEntry(group, item, entryCount++);
    }

    /**
     * The number of entries in all groups: the pages a viewer shows.
     */
    public int getItemCount() {
        int count = 0;
        for (MediaItemGroup group : groups) {
            count += group.items.size();
        }
        return count;
    }

    /**
     * @return the page of the item with this local id, counting the entries of all groups in
     * order, or -1 when it is in none
     */
    public int indexOf(long itemId) {
        int index = 0;
        for (MediaItemGroup group : groups) {
            for (TimelineEntry entry : group.items) {
                if (entry.getItemId() == itemId) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * The drive members' entries, which name who shared each item.
     */
    public Collection<AlbumEntry> getBuckets() {
        return albumEntries.values();
    }

    /**
     * @return the entry of the drive member with this id (-1 for the user), who shared the items
     * whose owner id it is; null when the drive has no such member
     */
    public AlbumEntry getBucket(long memberId) {
        return albumEntries.get(memberId);
    }

    /**
     * @return the entry of the item with this local id, or null
     */
    public TimelineEntry findEntry(long itemId) {
        for (MediaItemGroup group : groups) {
            for (TimelineEntry entry : group.items) {
                if (entry.getItemId() == itemId) {
                    return entry;
                }
            }
        }
        return null;
    }
}
