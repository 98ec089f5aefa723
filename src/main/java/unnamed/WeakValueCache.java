package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A map whose values are held by weak references. Entries whose values have been reclaimed
 * stay in the map and are read back as null.
 * <p/>
 * put(), get(), remove() and removeAll() take the lock; lock() and unlock() may be used to
 * group operations, inside which replace() and take() work without locking.
 */
public class WeakValueCache<K, T> implements LockableCache<K, T> {
    public final HashMap<K, Reference<T>> map = new HashMap<K, Reference<T>>();
    /**
     * Reentrant, so put(), get() and the rest can run inside a lock() group held by the same
     * thread.
     */
    public final ReentrantLock lock = new ReentrantLock();

    @Override
    public void lock() {
        lock.lock();
    }

    @Override
    public void unlock() {
        lock.unlock();
    }

    @Override
    public void remove(K key) {
        lock.lock();
        try {
            map.remove(key);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void put(K key, T value) {
        lock.lock();
        try {
            map.put(key, new WeakReference<T>(value));
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void replace(K key, T value) {
        // Takes no lock. The caller must hold lock(), or the HashMap may be changed concurrently.
        map.put(key, new WeakReference<T>(value));
    }

    @Override
    public T take(K key) {
        // Takes no lock, like replace(). Null means either no entry or a reclaimed value.
        Reference<T> r = map.get(key);
        return r == null ? null : r.get();
    }

    @Override
    public void removeAll(Iterable<K> keys) {
        lock.lock();
        try {
            for (final K key : keys) {
                map.remove(key);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public T get(K key) {
        final Reference<T> r;
        lock.lock();
        try {
            r = map.get(key);
        } finally {
            lock.unlock();
        }
        // The reference is dereferenced after unlocking. An absent key and a reclaimed value both
        // return null.
        return r == null ? null : r.get();
    }

    @Override
    public void setCapacity(int capacity) {

    }
}
