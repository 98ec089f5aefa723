package unnamed;

import androidx.core.util.Pools;

/**
 * A bounded pool implementation built on a "stack"-like array structure.
 *
 * @param <T> The pooled type.
 */
public class BoundedPool<T> implements Pools.Pool<T> {

  /**
   * Slots 0 to size-1 hold pooled items; every later slot is null.
   */
  public final Object[] items;
  public int size;

  /**
   * Build a bounded pool with the provided bound. This is the maximum
   * capacity of the pool.
   *
   * @param maxSize The maximum size of this pool.
   */
  public BoundedPool(int maxSize) {
    if (maxSize <= 0) {
      throw new IllegalArgumentException("The max pool size must be > 0");
    }

    items = new Object[maxSize];
  }

  @Override
  public boolean release(T item) {
    // When the pool is full the item is not kept and false is returned.
    if (size < items.length) {
      items[size] = item;
      size++;
      return true;
    }

    return false;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T acquire() {
    // Last released is first acquired. An empty pool returns null, and so does a pooled null.
    if (size > 0) {
      final int lastPooledIndex = size - 1;

      // get the last item in the pool
      T item = (T) items[lastPooledIndex];

      // set the item at the last location to null
      items[lastPooledIndex] = null;

      size--;
      return item;
    }

    // the pool is empty
    return null;
  }

  public void releaseAll(T[] resources, int resourceCount) {
    int index = 0;
    // Copies at most min(resourceCount, resources.length) items. It stops without notice once the
    // pool is full and reports no count.
    int maxReturn = resourceCount > resources.length ? resources.length : resourceCount;

    while (index < maxReturn && size < items.length) {
      T resource = resources[index];

      items[size] = resource;
      size++;

      index++;
    }
  }
}
