/*
 * Keeps a HashMap index beside the entries held by IterableEntryMap, so a key's entry is found
 * directly; put and remove update both together.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class MapCache<K, V> extends IterableEntryMap<K, V> {
    public HashMap<K, IterableEntryMap.Entry<K, V>> map = new HashMap<>();

    @Override
    public IterableEntryMap.Entry<K, V> get(K key) {
        return map.get(key);
    }

    public boolean contains(K key) {
        return map.containsKey(key);
    }

    @Override
    public V put(K key, V ref) {
        IterableEntryMap.Entry<K, V> entry = get(key);
        // An existing key is never overwritten: its current value is returned and ref is dropped.
        // A null result therefore means either the pair was added or the stored value is null.
        if (entry != null) return entry.value;

        entry = this.addEntry(key, ref);
        map.put(key, entry);

        return null;
    }

    @Override
    public V remove(K key) {
        V entry = super.remove(key);
        map.remove(key);
        return entry;
    }

    // Returns the entry linked before the given key's entry, or null if the key is absent.
    public Map.Entry<K, V> getEntry(K key) {
        return (contains(key) ? map.get(key).previous : null);
    }
}
