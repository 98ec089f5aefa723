/*
 * Tracks ids picked for deletion in a concurrent map used as a set: only the keys matter, and the
 * value is always 1.
 */
package unnamed;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class PendingDeleteIds {

    /**
     * Ignores its data provider; each call gives a new, empty tracker.
     */
    public static final TrackerFactory<PendingDeleteIds> FACTORY = dataProvider -> new PendingDeleteIds();

    public final ConcurrentHashMap<Long, Integer> selectedIds = new ConcurrentHashMap<>();

    public boolean isSelected(Long id) {
        return selectedIds.containsKey(id);
    }

    public void select(Collection<Long> ids) {
        for (Long id : ids) {
            selectedIds.put(id, 1);
        }
    }

    public void deselect(Collection<Long> selection) {
        for (Long id : selection) {
            selectedIds.remove(id);
        }
    }
}
