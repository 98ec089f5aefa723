package unnamed;

/**
 * A "more" row of a source list: how many more sources of a type (2 collections, 128 albums)
 * there are.
 */
public final class MoreItem {
    public final int type;
    public final int count;

    public MoreItem(int type, int count) {
        this.type = type;
        this.count = count;
    }
}
