package unnamed;

/**
 * Information about an item; ItemInfo2 adds its accessors.
 */
public interface BaseItemInfo {
}
