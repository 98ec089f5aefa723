/*
 * Derives which stacks are fully selected from an item-level SelectionTracker. setStacks maps each
 * item's key to its stack. Every change the tracker reports recomputes the set of stack ids whose
 * items are all selected, then notifies the callback. That id set can be saved to and restored
 * from a Bundle.
 */
package unnamed;

import android.os.Bundle;

import java.util.Collection;
import java.util.HashSet;
import androidx.collection.LongSparseArray;

public class SelectedStacksTracker<I> {
    public final SelectionCallback callback;
    public final SelectionTracker.KeyProvider<I> keyMapper;
    /**
     * Keyed by keyMapper's key for each item. An item listed in two stacks maps to the one set
     * last.
     */
    public final LongSparseArray<ItemCollection<I>> stacksByKey = new LongSparseArray<>();
    public SelectionTracker<I> dataSource;
    public final HashSet<Long> selectedIds = new HashSet<>();
    public SelectionTracker.SelectionObserver dataListener = this::onDataChanged;

    public SelectedStacksTracker(SelectionCallback callback, SelectionTracker.KeyProvider<I> keyMapper, SelectionTracker<I> tracker) {
        this.callback = callback;
        this.keyMapper = keyMapper;
        this.dataSource = tracker;
        tracker.addObserver(dataListener);
    }

    public interface SelectionCallback {
        void onSelectionChanged();
    }

    private void onDataChanged() {
        updateSelection(dataSource.getSelectedItems());
    }

    public boolean isSelected(long stackId) {
        return selectedIds.contains(stackId);
    }

    public final void updateSelection(Collection<I> selection) {
        // Until stacks are set nothing can be resolved. The existing ids, such as restored ones,
        // are therefore kept and no callback fires.
        if (stacksByKey.size() == 0)
            return;

        selectedIds.clear();
        // Counts selected items per stack. When a count reaches the stack's size, for example the
        // third selected item of a three-item stack, that stack id goes into selectedIds.
        LongSparseArray<Integer> selectedCount = new LongSparseArray<>();
        for (I selected : selection) {
            ItemCollection<I> stack = stacksByKey.get(keyMapper.apply(selected));
            if (stack != null) {
                Integer existing = selectedCount.get(stack.getId());
                existing = (existing != null ? existing + 1 : 1);
                if (existing == stack.getItems().size()) {
                    selectedIds.add(stack.getId());
                } else {
                    selectedCount.put(stack.getId(), existing);
                }
            }
        }

        callback.onSelectionChanged();
    }

    public void saveState(Bundle destination) {
        // Nothing is stored when the set is empty, so restoreState then reads null and adds
        // nothing.
        if (!selectedIds.isEmpty())
            destination.putSerializable("selectedStacksIds", selectedIds);
    }

    public void restoreState(Bundle source) {
        // Adds to the current ids rather than replacing them.
        HashSet<Long> saved = (HashSet<Long>) source.getSerializable("selectedStacksIds");
        if (saved != null)
            selectedIds.addAll(saved);
    }

    public void setDataSource(SelectionTracker<I> tracker) {
        this.dataSource = tracker;
        // The same observer is registered, so changes from the new tracker also recompute the
        // stack selection.
        tracker.addObserver(dataListener);
    }

    public void setStacks(Collection<? extends ItemCollection<I>> latestStacks) {
        boolean hadStacks = stacksByKey.size() != 0;
        stacksByKey.clear();
        for (ItemCollection<I> latestStack : latestStacks) {
            for (I item : latestStack.getItems()) {
                stacksByKey.put(keyMapper.apply(item), latestStack);
            }
        }
        // When stacks go from some to none, ids are cleared and the callback is called directly,
        // because updateSelection returns early on an empty map.
        if (hadStacks && stacksByKey.size() == 0) {
            selectedIds.clear();
            callback.onSelectionChanged();
            return;
        }
        updateSelection(dataSource.getSelectedItems());
    }
}
