/*
 * A load-more list fragment that keeps chosen items in a SelectionTracker keyed by long ids and
 * switches a selection mode on and off. Most selection queries delegate straight to the tracker,
 * which reports changes through selectObs to onSelectionChanged. Both the tracker state and the
 * mode flag are written in onSaveInstanceState and read back in onCreate. The select-all and
 * deselect-all menu actions are handled here, and other actions go to the superclass.
 */
package unnamed;

import android.os.Bundle;
import android.util.LongSparseArray;

import com.brirotix.R;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class SelectableFragment<D, I> extends LoadMoreListFragment<D> implements SelectableList<I> {

    /**
     * This is declared before selectionTracker because field initializers run in textual order;
     * otherwise the tracker would be built with a null observer.
     */
    public final SelectionTracker.SelectionObserver selectObs = this::onSelectionChanged;
    public SelectionTracker<I> selectionTracker = new SelectionTracker<>(selectObs);

    public boolean selectionMode = false;

    /**
     * Does nothing unless overridden, so by default the select-all action changes no selection.
     */
    public void selectAll() { }

    public void clearSelection() {
        selectionTracker.clear();
    }

    @Override
    public final boolean isSelectionMode() {
        return selectionMode;
    }

    public final void setSelectedItems(Collection<I> items, SelectionTracker.KeyProvider<I> mapper) {
        selectionTracker.addItems(items, mapper);
    }

    public final void selectItems(Collection<I> items, SelectionTracker.KeyProvider<I> mapper) {
        // Removes the given items from the tracker, taking each item's key from mapper.
        selectionTracker.removeItems(items, mapper);
    }

    public final I getSelectedItem() {
        return selectionTracker.getFirstSelected();
    }

    @Override
    public final int getFocusedPosition() {
        // Reports the number of selected items.
        return selectionTracker.getSelectedCount();
    }

    @Override
    public final SelectionTracker<I> getSelection() {
        return selectionTracker;
    }

    public final void setItemSelected(long id, I item, boolean selected) {
        selectionTracker.setSelected(id, item, selected);
    }

    public final boolean isItemSelected(long id, I item) {
        return selectionTracker.toggle(id, item);
    }

    @Override
    public final long[] getIdsInRange(SelectionTracker.ItemPredicate<I> predicate, SelectionTracker.KeyProvider<I> provider) {
        return selectionTracker.getFilteredMappedIds(predicate, provider);
    }

    @Override
    public final long[] getItemIds(SelectionTracker.ItemPredicate<I> predicate) {
        return selectionTracker.getFilteredIds(predicate);
    }

    @Override
    public final long[] getSelectedIds() {
        return selectionTracker.getSelectedIds();
    }

    @Override
    public final long[] getSelectedIdsIn(SelectionTracker.KeyProvider<I> mapper) {
        return selectionTracker.getMappedIds(mapper);
    }

    public final void restoreSelection(LongSparseArray<I> map) {
        selectionTracker.syncWith(map);
    }

    @Deprecated
    public final void restoreSelectionFromMap(Map<Long, I> map) {
        LongSparseArray<I> newMap = new LongSparseArray<>();

        for (Map.Entry<Long, I> entry : map.entrySet()) {
            // append keeps the keys sorted and falls back to a normal insert for an out-of-order
            // key, so the map's iteration order does not matter.
            newMap.append(entry.getKey(), entry.getValue());
        }

        restoreSelection(newMap);
    }

    @Override
    public final List<I> getItems2() {
        return selectionTracker.getSelectedItems();
    }

    public void addCallback(SelectionTracker<I> tracker) {
        // The given tracker replaces the current one as it is; it is not attached to selectObs
        // here.
        this.selectionTracker = tracker;
    }

    @Override
    public final void setDraggable(boolean draggable) {
        // Setting the mode it already has does nothing, so selection feedback fires only when the
        // mode is entered. Rows are rebound before the selection change is reported.
        if (selectionMode != draggable) {
            selectionMode = draggable;

            if (draggable) {
                ServiceLocator.from(getContext()).getSelectionFeedback().onSelectionStarted();
            }
            updateEditMode();
            onSelectionChanged();
        }
    }

    @Override
    public boolean toggleSelection(SelectionTracker.ItemPredicate<I> predicate) {
        return this.selectionTracker.anySelected(predicate);
    }

    public boolean canSelectId(long id) {
        return selectionTracker.isSelected(id);
    }

    @Override
    public boolean isItemSelected(SelectionTracker.ItemPredicate<I> predicate) {
        return this.selectionTracker.allSelected(predicate);
    }

    @Override
    public int indexOfItem(SelectionTracker.ItemPredicate<I> predicate) {
        return this.selectionTracker.countSelected(predicate);
    }

    @Override
    public boolean onMenuItemSelected(int actionId) {
        boolean handled = true;

        switch (actionId) {
            case R.string.edit_mode_select_all:
                selectAll();
                break;
            case R.string.edit_mode_deselect_all:
                clearSelection();
                break;
            default:
                // Other actions are delegated, and their handled result is returned.
                handled = super.onMenuItemSelected(actionId);
        }

        return handled;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        getListView().requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // savedInstanceState is null on first creation and is passed to the tracker as it is; in
        // that case the mode starts off.
        selectionTracker.restoreState(savedInstanceState, null);

        this.selectionMode = savedInstanceState != null && savedInstanceState.getBoolean("selectionMode", false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        selectionTracker.saveState(outState, null);

        // Uses the same key that onCreate reads back.
        outState.putBoolean("selectionMode", selectionMode);
    }

    @Override
    public void updateViews() {
        super.updateViews();

        // Rows are rebound on every view update, so they follow the current mode.
        updateEditMode();
    }

    /**
     * The checked rows and the views that count the selection, the action bar's among them, are
     * brought up to date in the activity's next render pass (updateViews).
     */
    public void onSelectionChanged() {
        notifyActivityResumed();
    }

    /**
     * The rows show whether the list is in selection mode, so they are bound again.
     */
    public void updateEditMode() {
        notifyDataChanged();
    }
}
