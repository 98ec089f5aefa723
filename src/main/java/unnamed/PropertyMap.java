package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An immutable map of properties that keeps its keys in insertion order and can be read by
 * position. Every change returns a new map; a change that changes nothing returns the same
 * instance, so callers can test for it by identity.
 */
public final class PropertyMap<K, V> {
    public static final PropertyMap<?, ?> EMPTY = new PropertyMap<>(new LinkedHashMap<>());

    public final LinkedHashMap<K, V> entries;
    public final List<K> keys;

    public PropertyMap(LinkedHashMap<K, V> entries) {
        this.entries = entries;
        this.keys = new ArrayList<>(entries.keySet());
    }

    @SuppressWarnings("unchecked")
    public static <K, V> PropertyMap<K, V> empty() {
        return (PropertyMap<K, V>) EMPTY;
    }

    /**
     * A copy of the given map, in its iteration order.
     */
    public static <K, V> PropertyMap<K, V> fromMap(Map<? extends K, ? extends V> map) {
        return new PropertyMap<>(new LinkedHashMap<K, V>(map));
    }

    /**
     * The keys of toRemove that current holds, in toRemove's order.
     */
    public static <K> List<K> keysToRemove(PropertyMap<K, ?> toRemove, PropertyMap<K, ?> current) {
        List<K> result = new ArrayList<>();
        for (K key : toRemove.keys) {
            if (current.entries.containsKey(key)) {
                result.add(key);
            }
        }
        return result;
    }

    public int size() {
        return keys.size();
    }

    public K keyAt(int index) {
        return keys.get(index);
    }

    public V valueAt(int index) {
        return entries.get(keys.get(index));
    }

    public V get(Object key) {
        return entries.get(key);
    }

    /**
     * Puts the values of other over these. Returns this when every value of other is already here
     * and equal by the given test.
     */
    public PropertyMap<K, V> merge(PropertyMap<K, V> other, PairPredicate<? super V, ? super V> equality) {
        LinkedHashMap<K, V> merged = null;
        for (K key : other.keys) {
            V value = other.entries.get(key);
            if (entries.containsKey(key) && equality.test(entries.get(key), value)) {
                continue;
            }
            if (merged == null) {
                merged = new LinkedHashMap<>(entries);
            }
            merged.put(key, value);
        }
        return merged == null ? this : new PropertyMap<>(merged);
    }

    /**
     * These entries with other's put over them.
     */
    public PropertyMap<K, V> plus(PropertyMap<K, V> other) {
        if (other.entries.isEmpty()) {
            return this;
        }
        LinkedHashMap<K, V> merged = new LinkedHashMap<>(entries);
        merged.putAll(other.entries);
        return new PropertyMap<>(merged);
    }

    public PropertyMap<K, V> mapValues(BitmapTransformation<? super V, ? extends V> transform) {
        LinkedHashMap<K, V> mapped = new LinkedHashMap<>();
        for (K key : keys) {
            mapped.put(key, transform.apply(entries.get(key)));
        }
        return new PropertyMap<>(mapped);
    }

    /**
     * Keeps the entries that the test accepts.
     */
    public PropertyMap<K, V> filter(PairPredicate<? super K, ? super V> test) {
        LinkedHashMap<K, V> kept = new LinkedHashMap<>();
        for (K key : keys) {
            V value = entries.get(key);
            if (test.test(key, value)) {
                kept.put(key, value);
            }
        }
        return kept.size() == entries.size() ? this : new PropertyMap<>(kept);
    }

    public PropertyMap<K, V> withoutKeys(Collection<K> removed) {
        LinkedHashMap<K, V> kept = new LinkedHashMap<>(entries);
        kept.keySet().removeAll(removed);
        return kept.size() == entries.size() ? this : new PropertyMap<>(kept);
    }

    public Map<K, V> asMap() {
        return Collections.unmodifiableMap(entries);
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
