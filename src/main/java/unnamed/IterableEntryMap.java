package unnamed;

import java.util.Map;

/**
 * A map kept as a doubly linked list of entries in insertion order, so entries can be removed
 * while others are being walked. Lookups walk the list; MapCache adds an index.
 */
public class IterableEntryMap<K, V> {

    public static class Entry<K, V> implements Map.Entry<K, V> {
        public final K key;
        public final V value;
        public Entry<K, V> next;
        public Entry<K, V> previous;

        public Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry value cannot be replaced");
        }
    }

    public Entry<K, V> start;
    public Entry<K, V> end;
    public int size;

    public Entry<K, V> get(K key) {
        Entry<K, V> entry = start;
        while (entry != null && !entry.key.equals(key)) {
            entry = entry.next;
        }
        return entry;
    }

    /**
     * Adds the value unless the key is present: gives the value already held, or null when the
     * entry was added.
     */
    public V put(K key, V value) {
        Entry<K, V> entry = get(key);
        if (entry != null) {
            return entry.value;
        }
        addEntry(key, value);
        return null;
    }

    public final Entry<K, V> addEntry(K key, V value) {
        Entry<K, V> entry = new Entry<>(key, value);
        size++;
        if (end == null) {
            start = entry;
        } else {
            end.next = entry;
            entry.previous = end;
        }
        end = entry;
        return entry;
    }

    /**
     * Gives the removed value, or null when the key was absent.
     */
    public V remove(K key) {
        Entry<K, V> entry = get(key);
        if (entry == null) {
            return null;
        }
        size--;
        if (entry.previous != null) {
            entry.previous.next = entry.next;
        } else {
            start = entry.next;
        }
        if (entry.next != null) {
            entry.next.previous = entry.previous;
        } else {
            end = entry.previous;
        }
        entry.next = null;
        entry.previous = null;
        return entry.value;
    }
}
