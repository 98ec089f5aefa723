package unnamed;

/**
 * Selection states of an item.
 */
public enum TriStateSelection {
    SELECTED,
    /**
     * The middle state, for an item that is only partly selected.
     */
    PARTIALLY_SELECTED,
    DESELECTED
}
