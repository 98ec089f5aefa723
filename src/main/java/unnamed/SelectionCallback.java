/*
 * Position-based selection contract: query a position's check state, select one position, or set
 * all.
 */
package unnamed;

public interface SelectionCallback {

    boolean isChecked(int position);

    void selectPosition(int position);

    void setAllSelected(boolean selected);
}
