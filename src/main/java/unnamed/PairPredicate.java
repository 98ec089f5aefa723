/*
 * A test over a key together with its value.
 */
package unnamed;

public interface PairPredicate<K, V> {
	boolean test(K key, V value);
}
