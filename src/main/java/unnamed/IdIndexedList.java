/*
 * Keeps values both in insertion order and in a LongSparseArray keyed by id, so callers can
 * iterate or index by position and also look up by id.
 */
package unnamed;

import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IdIndexedList<T> implements Iterable<T> {

    public final ArrayList<T> list;
    public final LongSparseArray<T> index;

    public IdIndexedList() {
        this(0);
    }

    public IdIndexedList(int size) {
        list = new ArrayList<>(size);
        index = new LongSparseArray<>(size);
    }

    public void addWithKey(long key, T value) {
        int size = index.size();

        // append replaces the value for an existing key. After a duplicate key, getById therefore
        // returns the newer value while the list keeps the older one.
        index.append(key, value);

        // Only keep the value in the list when the key was new
        if (index.size() > size)
            list.add(value);
    }

    public List<T> getList() {
        return list;
    }

    public LongSparseArray<T> getIndex() {
        return index;
    }

    /**
     * Keys come out in ascending order, not insertion order: adding keys 5 then 2 gives [2, 5].
     */
    public long[] getKeys() {
        long[] result = new long[index.size()];

        for (int i = 0; i < result.length; i++) {
            long key = index.keyAt(i);
            result[i] = key;
        }

        return result;
    }

    public T getById(long id) {
        return index.get(id);
    }

    public T get(int position) {
        return list.get(position);
    }

    @Override
    public Iterator<T> iterator() {
        return list.iterator();
    }

    public int size() {
        return list.size();
    }
}
