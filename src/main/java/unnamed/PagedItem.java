package unnamed;

/**
 * One section (page) of a drive as PageSectionsLoader reads it: its id, position, title and item
 * count, and the per-type values that updateSectionSettings fills in afterwards (collapsed from
 * the photo rows, visible from the video rows).
 */
public final class PagedItem {
    public final long id;
    public final int position;
    public final String title;
    /**
     * Null when the section has no items.
     */
    public final Long itemCount;
    public int collapsed;
    public int visible;

    public PagedItem(long id, int position, String title, Long itemCount) {
        this.id = id;
        this.position = position;
        this.title = title;
        this.itemCount = itemCount;
    }
}
