/*
 * A Flowable that carries a fixed key, set at construction and returned by getKey.
 */
package unnamed;

public abstract class KeyedFlowable<K, T> extends Flowable<T> {

  public final K key;

  public KeyedFlowable(K key) {
    this.key = key;
  }

  public K getKey() {
    return key;
  }

}
