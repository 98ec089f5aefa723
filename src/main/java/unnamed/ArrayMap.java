/*
 * Adapts the androidx SimpleArrayMap to java.util.Map. The entry, key and value views all come
 * from one w3 object created on first use. Its overrides forward each call back to this map: to
 * put, clear, the inherited f, h, k and l members, and the j array. Because of this, the views and
 * the map share the same storage.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import androidx.collection.SimpleArrayMap;

/**
 * Map whose keys and values are kept in the arrays of its base class.
 */
public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {

    /**
     * Stays null until collection() is first called, and is reused after that.
     */
    public w3<K, V> entries;

    public ArrayMap() {
        super();
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public ArrayMap(SimpleArrayMap map) {
        super(map);
    }

    @Override public Set<Map.Entry<K, V>> entrySet() {
        return collection().l();
    }

    @Override public Set<K> keySet() {
        return collection().m();
    }

    public final w3<K, V> collection() {
        if (entries == null) {
            entries = new w3<K, V>() {

                @Override public int e(Object key) {
                    return ArrayMap.this.f(key);
                }

                @Override public int f(Object value) {
                    return ArrayMap.this.h(value);
                }

                @Override public Map<K, V> c() {
                    return ArrayMap.this;
                }

                @Override public void g(K key, V value) {
                    ArrayMap.this.put(key, value);
                }

                @Override public void a() {
                    ArrayMap.this.clear();
                }

                @Override public void h(int index) {
                    ArrayMap.this.k(index);
                }

                @Override public int d() {
                    return ArrayMap.this.k;
                }

                // For example, index 3 with offset 1 reads j[7], and the same index with offset 0
                // reads j[6].
                @Override public Object b(int index, int offset) {
                    // keys and values are stored interleaved
                    return ArrayMap.this.j[(index << 1) + offset];
                }

                @Override public V i(int index, V value) {
                    return ArrayMap.this.l(index, value);
                }
            };
        }
        return entries;
    }

    @Override public Collection<V> values() {
        return collection().n();
    }

    /**
     * Hands this map and the collection to the static w3.p and returns its result unchanged.
     */
    public boolean removeAllElements(Collection<?> collection) {
        return w3.p(this, collection);
    }

    @Override public void putAll(Map<? extends K, ? extends V> map) {
        // Passes k plus the incoming map's size to c before any put. For example, k of 4 and a
        // six-entry map pass 10.
        c(k + map.size());
        for (Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }
}
