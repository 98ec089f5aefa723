package unnamed;

import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

/**
 * The selected items of a list, by kind and id, so items of different kinds may share an id.
 */
public class SelectionSet<T> {
    public final SparseArray<Set<Long>> idsByKind = new SparseArray<>();

    /**
     * Selects the item if it is not selected, otherwise deselects it.
     */
    public void toggle(int kind, long id) {
        Set<Long> ids = idsByKind.get(kind);
        if (ids == null) {
            ids = new HashSet<>();
            idsByKind.put(kind, ids);
        }
        if (!ids.remove(id)) {
            ids.add(id);
        }
    }

    public boolean isSelected(int kind, long id) {
        Set<Long> ids = idsByKind.get(kind);
        return ids != null && ids.contains(id);
    }
}
