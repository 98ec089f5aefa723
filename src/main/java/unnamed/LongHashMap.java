/*
 * Hash map from primitive long keys to values, stored as an array of singly linked chains so that
 * keys are not boxed. get, put and remove all choose a bucket by folding the key into a
 * non-negative int taken modulo capacity, then walk that chain comparing keys with ==. put adds
 * new entries at the head of the chain and doubles the table once size exceeds threshold. rehash
 * relinks the existing Entry objects into the new array instead of copying them.
 */
package unnamed;

public final class LongHashMap<T> {
    public int size;
    public int capacity;
    public int threshold;
    public Entry<T>[] table;

    public LongHashMap() {
        this(16);
    }

    public LongHashMap(int size) {
        capacity = size;
        // threshold is four thirds of capacity, so chains average more than one entry before the
        // table grows: capacity 16 gives 21, and the 22nd insert rehashes to 32.
        threshold = 4 * capacity / 3;
        table = new Entry[capacity];
    }

    public T get(long key) {
        int index = hash(key) % capacity;
        Entry<T> entry = table[index];

        while (entry != null) {
            if (entry.key == key) return entry.value;
            entry = entry.next;
        }

        // A missing key and a key mapped to null both return null.
        return null;
    }

    public T put(long key, T value) {
        int index = hash(key) % capacity;

        Entry<T> entry = table[index];
        Entry<T> firstEntry = entry;

        while (entry != null) {
            if (entry.key == key) {
                T prevValue = entry.value;
                entry.value = value;
                return prevValue;
            }

            entry = entry.next;
        }

        Entry<T> newEntry = new Entry<>(key, value, firstEntry);
        table[index] = newEntry;
        ++size;
        if (size > threshold) {
            rehash(capacity * 2);
        }

        return null;
    }

    public T remove(long key) {
        int index = hash(key) % capacity;

        Entry<T> entry = table[index];
        Entry<T> prevEntry = null;
        Entry<T> nextEntry;

        for (; entry != null; entry = nextEntry) {
            nextEntry = entry.next;
            if (entry.key == key) {
                if (prevEntry == null) {
                    table[index] = nextEntry;
                } else {
                    prevEntry.next = nextEntry;
                }

                --size;
                return entry.value;
            }

            prevEntry = entry;
        }

        return null;
    }

    public void ensureCapacity(int minCapacity) {
        // Leaves room above minCapacity: 30 asks for 50 buckets. The table never shrinks here.
        int newCapacity = 5 * minCapacity / 3;
        if (newCapacity > capacity) {
            rehash(newCapacity);
        }
    }

    public void rehash(int capacity) {
        Entry<T>[] newTable = new Entry[capacity];

        for (int i = 0, size = table.length; i < size; i++) {
            Entry<T> entry = table[i];

            while (entry != null) {
                long key = entry.key;
                int index = hash(key) % capacity;
                Entry<T> nextEntry = entry.next;
                entry.next = newTable[index];
                newTable[index] = entry;
                entry = nextEntry;
            }
        }

        this.table = newTable;
        this.capacity = capacity;
        this.threshold = (capacity * 4) / 3;
    }

    private int hash(long key) {
        // XORs the high and low halves of the key, then masks off the sign bit so the modulo in
        // the callers never yields a negative index.
        return ((int) key ^ (int) (key >>> 32)) & 0x7fffffff;
    }

    public static final class Entry<T> {
        public final long key;
        public T value;
        public Entry<T> next;

        public Entry(long key, T value, Entry<T> next) {
            this.key = key;
            this.value = value;
            this.next = next;
        }
    }
}
