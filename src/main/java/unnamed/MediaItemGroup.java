package unnamed;

import com.brirotix.util.text.Text;

import java.util.List;

/**
 * A labelled run of timeline entries from one container (a collection, drive or folder), with
 * the container's info and caption. It can be expanded or collapsed.
 */
public final class MediaItemGroup {
    public final String label;
    public final Text caption;
    public final MediaItem4 itemInfo;
    public final List<TimelineEntry> items;
    public boolean expanded;

    public MediaItemGroup(String label, Text caption, MediaItem4 itemInfo, List<TimelineEntry> items, boolean expanded) {
        this.label = label;
        this.caption = caption;
        this.itemInfo = itemInfo;
        this.items = items;
        this.expanded = expanded;
    }

    public String getLabel() {
        return label;
    }

    public Text getCaption() {
        return caption;
    }

    public MediaItem4 getItemInfo() {
        return itemInfo;
    }

    public List<TimelineEntry> getItems() {
        return items;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
