package unnamed;

import android.view.View;

import java.util.List;

/**
 * A list view that exposes its items, its selection state and id lookups. Items are addressed
 * through ItemSelection predicates and key providers rather than raw positions.
 */
public interface SelectableList<I> extends Selectable {
    View getView();
    ItemSelection<I> getSelection();
    List<I> getItems2();
    boolean isItemSelected(ItemSelection.ItemPredicate<I> item);
    int indexOfItem(ItemSelection.ItemPredicate<I> item);
    int getFocusedPosition();
    boolean isSelectionMode();
    int getSelectedCount();
    long[] getSelectedIds();
    long[] getItemIds(ItemSelection.ItemPredicate<I> slice);
    long[] getSelectedIdsIn(ItemSelection.KeyProvider<I> ids);
    long[] getIdsInRange(
            ItemSelection.ItemPredicate<I> anchor,
            ItemSelection.KeyProvider<I> item);
    boolean toggleSelection(ItemSelection.ItemPredicate<I> position);
    void requestDisallowInterceptTouchEvent(boolean disallow);
    void setDraggable(boolean draggable);
}
