/*
 * Maps int keys to objects in two parallel arrays kept sorted by key and searched by binary
 * search. Deleting only marks a slot with DELETED and sets garbage; gc later compacts live entries
 * to the front. Index-based reads run gc first so indices count live entries only, while get and
 * delete search without compacting. put appends when the key is above the last key and otherwise
 * falls back to insert.
 */
package unnamed;

public class SparseObjectArray<E> implements Cloneable {
    /**
     * Identity sentinel for deleted slots; get turns it into the caller's default.
     */
    public static final Object DELETED = new Object();
    public boolean garbage = false;
    /**
     * Only the first size entries matter, and their keys are strictly ascending.
     */
    public int[] keys;
    public Object[] values;
    public int size;

    public SparseObjectArray() {
        this(10);
    }

    public SparseObjectArray(int initialCapacity) {
        // Zero capacity shares the helper's empty arrays, so the first put grows them.
        if (initialCapacity == 0) {
            this.keys = ContainerHelpers.EMPTY_INTS;
            this.values = ContainerHelpers.EMPTY_OBJECTS;
        } else {
            initialCapacity = ContainerHelpers.idealIntArraySize(initialCapacity);
            keys = new int[initialCapacity];
            values = new Object[initialCapacity];
        }
    }

    public void put(int key, E value) {
        // Appending keeps order only when the key exceeds the last one, e.g. with keys [3, 7], key
        // 9 appends while 5 or 7 goes to insert.
        if (size != 0 && key <= keys[size - 1]) {
            insert(key, value);
            return;
        }

        // Compacting first may free room and avoid growing the arrays.
        if (garbage && size >= keys.length) {
            gc();
        }

        int index = size;
        if (index >= keys.length) {
            int newSize = ContainerHelpers.idealIntArraySize(index + 1);
            int[] newKeys = new int[newSize];
            Object[] newObjects = new Object[newSize];
            System.arraycopy(keys, 0, newKeys, 0, keys.length);
            System.arraycopy(values, 0, newObjects, 0, values.length);
            keys = newKeys;
            values = newObjects;
        }

        keys[index] = key;
        values[index] = value;
        size = index + 1;
    }

    public void clear() {
        // Keys stay in place; values are nulled so they can be collected.
        final int n = this.size;
        final Object[] values = this.values;
        for (int i = 0; i < n; i++) {
            values[i] = null;
        }
        this.size = 0;
        this.garbage = false;
    }

    @Override
    public SparseObjectArray<E> clone() {
        SparseObjectArray<E> sparseArray = null;
        try {
            sparseArray = (SparseObjectArray<E>) super.clone();
            // Arrays are copied so changes to the clone don't reach this map; the values
            // themselves are shared.
            sparseArray.keys = keys.clone();
            sparseArray.values = values.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
        return sparseArray;
    }

    public final void gc() {
        int n = this.size;
        int j = 0;
        int[] keys = this.keys;
        Object[] values = this.values;
        // i scans and j is the next write slot, e.g. values [a, DELETED, b] become [a, b] with
        // size 2, and vacated slots are nulled.
        for (int i = 0; i < n; i++) {
            Object val = values[i];
            if (val != DELETED) {
                if (i != j) {
                    keys[j] = keys[i];
                    values[j] = val;
                    values[i] = null;
                }
                j++;
            }
        }
        this.garbage = false;
        this.size = j;
    }

    public E get(int key) {
        return get(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    public E get(int key, E valueIfKeyNotFound) {
        int i = ContainerHelpers.binarySearch(keys, size, key);
        // A found key whose slot is DELETED counts as missing.
        if (i < 0 || values[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return (E) values[i];
        }
    }

    public int indexOfKey(int key) {
        if (garbage) {
            gc();
        }

        return ContainerHelpers.binarySearch(keys, size, key);
    }

    public int indexOfValue(E value) {
        if (this.garbage) {
            gc();
        }

        for (int i = 0; i < this.size; i++) {
            if (this.values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public int keyAt(int index) {
        if (garbage) {
            gc();
        }

        // Index must be below size(); the arrays may be longer than that.
        return keys[index];
    }

    public void insert(int key, E value) {
        int i = ContainerHelpers.binarySearch(keys, size, key);
        if (i >= 0) {
            values[i] = value;
        } else {
            // The complement turns the negative search result into the insertion point, e.g. -3
            // becomes 2.
            i = ~i;
            // A deleted slot exactly at the insertion point is reused without shifting anything.
            if (i < size && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            if (garbage && size >= keys.length) {
                gc();
                // Search again because indices may have changed.
                i = ~ContainerHelpers.binarySearch(keys, size, key);
            }

            int size = this.size;
            // Only the local size grows here; this.size stays the old count used for the shift
            // below.
            if (size >= keys.length) {
                size++;
                int n = ContainerHelpers.idealIntArraySize(size);
                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }
            // Entries from i onward move right by one, e.g. size 4 and i 1 shift 3 entries.
            int count = this.size - i;

            if (count != 0) {
                System.arraycopy(keys, i, keys, i + 1, count);
                System.arraycopy(values, i, values, i + 1, count);
            }
            keys[i] = key;
            values[i] = value;
            this.size++;
        }
    }

    public void delete(int key) {
        int i = ContainerHelpers.binarySearch(keys, size, key);
        if(i >= 0){
            if (values[i] != DELETED) {
                // Marking instead of removing keeps delete free of array shifts; deleting twice
                // leaves state unchanged.
                values[i] = DELETED;
                garbage = true;
            }
        }
    }

    public int size() {
        if (garbage) {
            gc();
        }

        return size;
    }

    public E valueAt(int index) {
        if (garbage) {
            gc();
        }

        return (E) values[index];
    }

    public String toString() {
        // size() runs gc, so the loop sees only live entries and keyAt and valueAt don't compact
        // again.
        if (size() <= 0) {
            return "{}";
        }

        StringBuilder sb = new StringBuilder(size * 28);
        sb.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(keyAt(i));
            sb.append('=');
            E value = valueAt(i);
            // A placeholder is printed when the map holds itself, avoiding endless recursion.
            if (value != this) {
                sb.append(value);
            } else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
