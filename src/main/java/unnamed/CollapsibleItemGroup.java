package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds media items under a group id with a title and a header item. Equality, hash code and getId
 * all go by itemId alone, so groups with one id match in sets and maps whatever their items.
 */
public class CollapsibleItemGroup implements ItemCollection<MediaItem5> {
    public ArrayList<MediaItem5> items;
    public int count;
    /**
     * This must be set before equals, hashCode or getId runs, since each of them dereferences it.
     */
    public Long itemId;
    public String title;
    public MediaItem5 header;
    public boolean collapsed;
    public boolean expanded;
    public boolean loaded;

    public CollapsibleItemGroup() {
        this.items = new ArrayList<>();
    }

    @Override
    public boolean equals(Object obj) {
        return (obj == this) || ((obj instanceof CollapsibleItemGroup) && this.itemId.equals(((CollapsibleItemGroup) obj).itemId));
    }

    @Override
    public long getId() {
        return itemId;
    }

    @Override
    public Collection<MediaItem5> getItems() {
        return items;
    }

    @Override
    public int hashCode() {
        return itemId.hashCode();
    }
}
