/*
 * Keeps one SyncMiDriveLayoutQueue per id in itemsById and gathers DatabaseMigrationStep tasks
 * into them; register and getOrCreate both reuse the stored queue for an id before making a new
 * one.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MiDriveLayoutQueues {
	
    public final Map<Long, SyncMiDriveLayoutQueue> itemsById;

    {
        itemsById = new HashMap<>();
    }

    /**
     * The put runs even when the queue was already stored; in that case it maps the id to the same
     * object again.
     */
    public void register(long id, DatabaseMigrationStep migrationTask) {
        SyncMiDriveLayoutQueue observer = itemsById.get(id);
        if (observer == null) {
            observer = new SyncMiDriveLayoutQueue(id);
        }
        observer.add(migrationTask);
        itemsById.put(id, observer);
    }

    public SyncMiDriveLayoutQueue getOrCreate(long id) {
        SyncMiDriveLayoutQueue observer = itemsById.get(id);
        if (observer == null) {
            observer = new SyncMiDriveLayoutQueue(id);
            itemsById.put(id, observer);
        }
        return observer;
    }
    public Iterator<SyncMiDriveLayoutQueue> iterateUnique() {
        // The HashSet drops a queue stored under several ids, and its iteration order is not the
        // map's.
        Set<SyncMiDriveLayoutQueue> unique = new HashSet<>();
        unique.addAll(itemsById.values());
        return unique.iterator();
    }
}
