/*
 * Two-valued selection flag: selected or deselected.
 */
package unnamed;

public enum SelectionState {
    SELECTED,
    DESELECTED;
}
