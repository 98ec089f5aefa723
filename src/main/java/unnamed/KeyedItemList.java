/*
 * Ordered list of items with optional keys that tracks retain/release balance and batches removals
 * for a sink. itemsByKey deduplicates keyed items, list equality deduplicates keyless ones, and
 * weakItemsByKey serves findByKey. While started, between reset and finish, items are retained on
 * insert and released on removal. Removed items wait in pendingRemovals until apply has written
 * every current item with its index and then dispatched the removals.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class KeyedItemList<K, E extends KeyedNodeState<K, ?>> extends Module {
    public final ArrayList<E> items = new ArrayList<>();
    public final HashMap<K, E> itemsByKey = new HashMap<>();
    public HashSet<E> pendingRemovals = null;
    public boolean started = false;
    /**
     * Entries are added on insert or registerWeak and never removed here, so findByKey can return
     * an item taken out of the list while it is still reachable.
     */
    public final HashMap<K, WeakReference<E>> weakItemsByKey = new HashMap<>();

    public KeyedItemList() {
    }

    public KeyedItemList(ResourceHolder holder) {
        super(holder);
    }

    public void add(E item) {
        this.insertAt(this.items.size(), item);
    }

    @Override
    public void apply(ValueSink sink) {
        int size = this.items.size();
        for (int i = 0; i < size; ++i) {
            this.items.get(i).applyTo(sink, i);
        }

        HashSet<E> pending = this.pendingRemovals;
        if (pending != null && pending.size() > 0) {
            for (ResourceHolder holder : this.pendingRemovals) {
                holder.dispatch(sink);
            }

            this.pendingRemovals.clear();
        }

    }

    public void clear() {
        // Must run before the clear, while the list still holds the removed items.
        this.markForRemoval(this.items);
        this.items.clear();
        this.itemsByKey.clear();
    }

    public boolean contains(E item) {
        Object key = item.key();
        boolean found;
        // Keyed items are looked up by key only, so a different item with the same key also counts
        // as contained.
        if (key != null && this.itemsByKey.containsKey(key)) {
            found = true;
        } else if (key == null && this.items.contains(item)) {
            found = true;
        } else {
            found = false;
        }

        return found;
    }

    public E findByKey(K key) {
        WeakReference reference = this.weakItemsByKey.get(key);
        E item;
        if (reference != null) {
            item = (E) reference.get();
        } else {
            item = null;
        }

        return item;
    }

    @Override
    public void finish() {
        this.started = false;
        for (ResourceHolder holder : this.items) {
            holder.release();
        }

    }

    public ArrayList<E> getItems() {
        return this.items;
    }

    public int getSize() {
        return this.items.size();
    }

    public void insertAt(int index, E item) {
        Object key = item.key();
        // A keyless item is added only if it is not already present; a keyed one only if its key
        // had no entry.
        if (key == null && !this.items.contains(item) || key != null && this.itemsByKey.put((K) key, item) == null) {
            this.items.add(index, item);
            if (key != null) {
                this.weakItemsByKey.put((K) key, new WeakReference<>(item));
            }

            // Drops the item from pending removals, so an item removed and re-added before apply
            // is not dispatched as removed.
            this.detach(item);
        }

    }

    public void registerWeak(E item) {
        Object key = item.key();
        if (key != null) {
            this.weakItemsByKey.put((K) key, new WeakReference<>(item));
        }

    }

    public void removeRange(int from, int to) {
        List<E> range = this.items.subList(from, to);
        // The subList is a view that clear empties, so the items are marked before it is cleared.
        this.markForRemoval(range);
        for (E item : range) {
            Object key = item.key();
            if (key != null) {
                this.itemsByKey.remove(key);
            }
        }

        range.clear();
    }

    @Override
    public void reset() {
        this.started = true;
        for (ResourceHolder holder : this.items) {
            holder.retain();
        }

    }

    public final void detach(E item) {
        HashSet<E> pending = this.pendingRemovals;
        if (pending != null) {
            pending.remove(item);
        }

        if (this.started) {
            item.retain();
        }

    }

    public final void markForRemoval(Collection<E> removed) {
        if (this.pendingRemovals == null) {
            this.pendingRemovals = new HashSet<>();
        }

        this.pendingRemovals.addAll(removed);
        if (this.started) {
            for (ResourceHolder holder : removed) {
                holder.release();
            }
        }

    }
}
