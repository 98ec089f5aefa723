package unnamed;

/**
 * The tag a discover screen showed. When the tablet tag screen hands over to another tag, the tag
 * it leaves is announced as changed, so the screens that list it reload its items and count.
 */
public final class DiscoverTagState {
    public static void update(long tagId) {
        ContextHolder.getContentResolver2().notifyChange(CollectionSortColumns.TAGS.itemUri(tagId), null, false);
    }
}
