package unnamed;

import android.util.LongSparseArray;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One drive's content as MiDriveSectionsLoader reads it: the drive row and its counters, the pages
 * (sections) in position order with their items, every item by id, comment counts per item, the
 * members and the card styles.
 */
public final class SectionList {
    /**
     * True while no drive row has been read, which is how a deleted drive shows.
     */
    public boolean deleted;
    /**
     * True while the drive's sync task runs.
     */
    public boolean loading;
    public String name;
    /**
     * The drive row's layout version.
     */
    public int revision;
    public int commentCount;
    public int likeCount;
    public int newItemCount;
    public int height;
    public int shareCount;
    /**
     * The access level of the signed-in member.
     */
    public int ownerRole;
    public MediaContainer driveItem;
    public List<AlbumEntry> members;
    public int memberCount;

    public LinkedHashMap<Long, CollapsibleItemGroup> sections;
    public int pageCount;
    public LongSparseArray<MediaItem5> mediaItems;
    public int itemCount;
    public int filteredCount;
    /**
     * True when the drive has pages and items and its first page is shown.
     */
    public boolean unfiltered;
    public HashMap<Long, Integer> commentCounts;
    public HashMap<Long, Integer> unseenCommentCounts;

    public FontRepository styles;
    public Long firstCoverItemId;
    public Long latestCoverItemId;
}
