package unnamed;

import java.util.Arrays;

/**
 * Ring buffer of values stored under increasing long keys.
 *
 * @param <V> Value type.
 */
public final class LongKeyedRingBuffer<V> {
  /**
   * head is the index of the oldest entry and size is the number of entries. keys and values are
   * parallel arrays of equal length, with keys strictly increasing from head.
   */
  public int head;
  public int size;
  public long[] keys;
  public V[] values;

  public LongKeyedRingBuffer() {
    this(10);
  }

  @SuppressWarnings("unchecked")
  public static <V> V[] newValueArray(int length) {
    return (V[]) new Object[length];
  }

  public synchronized void add(long key, V value) {
    // A key not after the last one clears everything first, which keeps keys strictly increasing.
    clearIfNotAfterLast(key);
    growIfFull();
    append(key, value);
  }

  public final void append(long key, V value) {
    // Example: length 10, head 8, size 3 gives index 1.
    int index = (head + size) % values.length;
    keys[index] = key;
    values[index] = value;
    size = size + 1;
  }

  public synchronized void clear() {
    head = 0;
    size = 0;
    // Keys are not reset; slots beyond size are never read.
    Arrays.fill(values, null);
  }

  // A key not greater than the last stored one discards all entries.
  public final void clearIfNotAfterLast(long key) {
    if (size > 0) {
      int last = (head + size - 1) % values.length;
      if (key <= keys[last]) {
        clear();
      }
    }
  }

  // Doubles the capacity when full, unrolling the ring to start at index 0.
  public final void growIfFull() {
    int length = values.length;
    if (size < length) {
      return;
    }
    int newLength = length * 2;
    long[] newKeys = new long[newLength];
    V[] newValues = newValueArray(newLength);
    // Example: length 4, head 3 copies slot 3 to new slot 0, then slots 0..2 to new slots 1..3.
    int tailLength = length - head;
    System.arraycopy(keys, head, newKeys, 0, tailLength);
    System.arraycopy(values, head, newValues, 0, tailLength);
    if (head > 0) {
      System.arraycopy(keys, 0, newKeys, tailLength, head);
      System.arraycopy(values, 0, newValues, tailLength, head);
    }
    keys = newKeys;
    values = newValues;
    head = 0;
  }

  /**
   * Removes entries from the front and returns the last removed value. Stops
   * at the first entry whose key is after the given one when
   * {@code onlyUpToKey} is set; otherwise it also takes such an entry while
   * it is closer to the key than the previous one.
   */
  public final V take(long key, boolean onlyUpToKey) {
    long previousDiff = Long.MAX_VALUE;
    V value = null;
    while (size > 0) {
      long diff = key - keys[head];
      // Example: keys 10, 20, 40 with take(32, false) give diffs 22 and 12, then -8. Because 8 <
      // 12, the entry at 40 is taken too and its value is returned. take(30, false) stops at 20.
      if (diff < 0L && (onlyUpToKey || -diff >= previousDiff)) {
        break;
      }
      value = values[head];
      values[head] = null;
      head = (head + 1) % values.length;
      size = size - 1;
      previousDiff = diff;
    }
    return value;
  }

  public synchronized V takeUpTo(long key) {
    return take(key, true);
  }

  /**
   * Capacity must be at least 1. With 0 the buffer never grows (0 * 2) and append divides by zero.
   */
  public LongKeyedRingBuffer(int capacity) {
    keys = new long[capacity];
    values = newValueArray(capacity);
  }
}
