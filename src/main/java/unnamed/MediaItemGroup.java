package unnamed;

import com.brirotix.util.text.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A labelled run of timeline entries from one container (a collection, drive or folder), with
 * the container's info and caption. A loader fills it for a MediaItemResult: the entries, and the
 * maps from local and remote id to entry where it needs them. Expanded groups show their entries'
 * counts.
 */
public final class MediaItemGroup {
    public final Text caption;
    public final MediaContainer itemInfo;
    public final boolean expanded;
    public ArrayList<TimelineEntry> items = new ArrayList<>();
    public HashMap<Long, TimelineEntry> entriesById;
    public HashMap<Long, TimelineEntry> entriesByRemoteId;
    public int itemCount;
    public int position;

    public MediaItemGroup(MediaContainer itemInfo, Text caption, boolean expanded) {
        this.itemInfo = itemInfo;
        this.caption = caption;
        this.expanded = expanded;
    }

    /**
     * The caption, shown as the group's label where the result has labels.
     */
    public Text getLabel() {
        return caption;
    }

    public Text getCaption() {
        return caption;
    }

    public MediaContainer getItemInfo() {
        return itemInfo;
    }

    public List<TimelineEntry> getItems() {
        return items;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
