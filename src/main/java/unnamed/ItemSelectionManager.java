package unnamed;

import android.os.Bundle;
import android.util.LongSparseArray;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The selection of a screen's items by id, in the order they were selected, and whether the
 * screen is in selection mode. A change of mode runs the first callback, a change of the
 * selection the second. Saved state keeps the ids; the items come back with the next syncWith.
 */
public class ItemSelectionManager<T> {
    public final Runnable onModeChanged;
    public final Runnable onSelectionChanged;
    public final LinkedHashMap<Long, T> selected = new LinkedHashMap<>();
    public boolean selectionMode;

    public ItemSelectionManager(Runnable onModeChanged, Runnable onSelectionChanged) {
        this.onModeChanged = onModeChanged;
        this.onSelectionChanged = onSelectionChanged;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Leaving selection mode clears the selection.
     */
    public void setSelectionMode(boolean selectionMode) {
        if (this.selectionMode == selectionMode) {
            return;
        }
        this.selectionMode = selectionMode;
        if (!selectionMode && !selected.isEmpty()) {
            selected.clear();
            onSelectionChanged.run();
        }
        onModeChanged.run();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public void toggle(long id, T item) {
        if (selected.containsKey(id)) {
            selected.remove(id);
        } else {
            selected.put(id, item);
        }
        onSelectionChanged.run();
    }

    public void clear() {
        if (!selected.isEmpty()) {
            selected.clear();
            onSelectionChanged.run();
        }
    }

    public void addAll(LongSparseArray<T> items) {
        for (int i = 0; i < items.size(); i++) {
            selected.put(items.keyAt(i), items.valueAt(i));
        }
        onSelectionChanged.run();
    }

    /**
     * Keeps only the selected ids that the items still hold, each with its current item.
     */
    public void syncWith(LongSparseArray<T> items) {
        boolean changed = false;
        Iterator<Map.Entry<Long, T>> iterator = selected.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, T> entry = iterator.next();
            T item = items.get(entry.getKey());
            if (item == null) {
                iterator.remove();
                changed = true;
            } else if (item != entry.getValue()) {
                entry.setValue(item);
                changed = true;
            }
        }
        if (changed) {
            onSelectionChanged.run();
        }
    }

    /**
     * Null when nothing is selected or the first item hasn't been loaded since a restore.
     */
    public T getFirstSelected() {
        return selected.isEmpty() ? null : selected.values().iterator().next();
    }

    public long[] getSelectedIds() {
        long[] ids = new long[selected.size()];
        int i = 0;
        for (Long id : selected.keySet()) {
            ids[i++] = id;
        }
        return ids;
    }

    public void saveState(Bundle outState, String key) {
        outState.putBoolean(key + ".mode", selectionMode);
        outState.putLongArray(key + ".ids", getSelectedIds());
    }

    public void restoreState(Bundle savedState, String key) {
        selectionMode = savedState.getBoolean(key + ".mode", false);
        long[] ids = savedState.getLongArray(key + ".ids");
        selected.clear();
        if (ids != null) {
            for (long id : ids) {
                selected.put(id, null);
            }
        }
    }
}
