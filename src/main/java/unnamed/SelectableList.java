package unnamed;

import android.view.View;

import java.util.List;

/**
 * A list view that exposes its items, its selection state and id lookups. Items are addressed
 * through SelectionTracker predicates and key providers rather than raw positions.
 */
public interface SelectableList<I> extends Selectable {
    View getView();
    SelectionTracker<I> getSelection();
    List<I> getItems2();
    boolean isItemSelected(SelectionTracker.ItemPredicate<I> item);
    int indexOfItem(SelectionTracker.ItemPredicate<I> item);
    int getFocusedPosition();
    boolean isSelectionMode();
    int getSelectedCount();
    long[] getSelectedIds();
    long[] getItemIds(SelectionTracker.ItemPredicate<I> slice);
    long[] getSelectedIdsIn(SelectionTracker.KeyProvider<I> ids);
    long[] getIdsInRange(
            SelectionTracker.ItemPredicate<I> anchor,
            SelectionTracker.KeyProvider<I> item);
    boolean toggleSelection(SelectionTracker.ItemPredicate<I> position);
    void requestDisallowInterceptTouchEvent(boolean disallow);
    void setDraggable(boolean draggable);
}
