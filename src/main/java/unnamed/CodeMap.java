package unnamed;

import java.util.HashMap;

/**
 * A two-way map between codes and values: get finds the value of a code, keyFor the code of a
 * value. Both give null for what was never put.
 */
public class CodeMap<K, V> extends HashMap<K, V> {

    public final HashMap<V, K> keysByValue = new HashMap<>();

    @Override
    public V put(K key, V value) {
        V old = super.put(key, value);
        if (old != null) {
            keysByValue.remove(old);
        }
        keysByValue.put(value, key);
        return old;
    }

    public K keyFor(V value) {
        return keysByValue.get(value);
    }
}
