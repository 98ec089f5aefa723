/*
 * Contract for a key-to-object cache with adjustable capacity that callers can explicitly lock and
 * unlock.
 */
package unnamed;

public interface LockableCache<K, T> {

    void lock();

    void unlock();

    void replace(K key, T obj);

    T get(K key);

    void put(K key, T obj);

    void remove(K key);

    T take(K key);

    void setCapacity(int capacity);

    void removeAll(Iterable<K> keys);
}
