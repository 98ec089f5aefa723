package unnamed;

/**
 * A tag as Discover lists it: id, name, the number of its items and the media item that previews
 * it (Long.MIN_VALUE when it has none).
 */
public class BaseItem {

    public final long id;
    public final String name;
    public final int count;
    public final long previewId;

    public BaseItem(long id, String name, int count, long previewId) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.previewId = previewId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    /**
     * The picture of the preview media item, by its cloud id; null when the tag has none.
     */
    public ImageSource2 getItemInfo() {
        return previewId == Long.MIN_VALUE ? null : new SuggestionViewModel(previewId);
    }

    /**
     * Upper-cased first code point of the name, which sorts the tag into an alphabet section; 0
     * for an empty name.
     */
    public int getFirstCodePoint() {
        return name == null || name.isEmpty() ? 0 : Character.toUpperCase(name.codePointAt(0));
    }
}
