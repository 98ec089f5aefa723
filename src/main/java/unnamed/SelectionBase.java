/*
 * Exposes a SelectableList of MediaItem5 through selection queries, each forwarding to one list
 * method and returning its result unchanged. The same list is passed to the superclass and kept in
 * selector, so both work on one object.
 */
package unnamed;

import java.util.List;

public abstract class SelectionBase extends AbstractSelection {
    public SelectableList<MediaItem5> selector;

    public SelectionBase(SelectableList<MediaItem5> list) {
        super(list);
        this.selector = list;
    }

    public boolean isSelected(SelectionTracker.ItemPredicate<MediaItem5> function) {
        return this.selector.isItemSelected(function);
    }

    public final long[] getSelectedIds() {
        return this.selector.getSelectedIds();
    }

    public long[] getCheckedIds(SelectionTracker.KeyProvider<MediaItem5> keyProvider) {
        return this.selector.getSelectedIdsIn(keyProvider);
    }

    public long[] getIdsByFilter(SelectionTracker.ItemPredicate<MediaItem5> function) {
        return this.selector.getItemIds(function);
    }

    public final long[] getIdsByFilterAndKey(SelectionTracker.ItemPredicate<MediaItem5> function, SelectionTracker.KeyProvider<MediaItem5> keyProvider) {
        return this.selector.getIdsInRange(function, keyProvider);
    }

    public List<MediaItem5> getItems() {
        return this.selector.getItems2();
    }

    /**
     * The list's own screen: every selectable list is a SelectableFragment.
     */
    public BaseRouteFragment getSelectionState() {
        // Throws ClassCastException when the list object is not a BaseRouteFragment.
        return (BaseRouteFragment) this.selector;
    }

    public SelectionTracker<MediaItem5> getSelection() {
        return this.selector.getSelection();
    }

    public int getSize() {
        // Returns the list's focused position, the value getFocusedPosition gives.
        return this.selector.getFocusedPosition();
    }

    public int indexOf(SelectionTracker.ItemPredicate<MediaItem5> function) {
        return this.selector.indexOfItem(function);
    }

    public int getSelectionCount() {
        return this.selector.getSelectedCount();
    }

    public boolean isEnabled() {
        return this.selector.isSelectionMode();
    }

    public void setDisallowIntercept(boolean z) {
        this.selector.requestDisallowInterceptTouchEvent(z);
    }

    public boolean canSelect(SelectionTracker.ItemPredicate<MediaItem5> function) {
        // Forwards to toggleSelection, so each call changes the selection rather than only
        // checking it.
        return this.selector.toggleSelection(function);
    }

    public void setMultiSelect(boolean z) {
        // The multi-select flag is passed to setDraggable.
        this.selector.setDraggable(z);
    }
}
